/*
 * Starts one coroutine for each entry of the map held in b: the String key, the ParamValue and the
 * parseAsHex flag are wrapped in an s22, which a new ParamsCoroutine receives before being
 * launched on the scope held in a.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ParamsDispatcher extends dramerex.kq0 {
   public ParamsDispatcher(DispatchScope scope, Map map, dramerex.ub3 ub) {
      super(scope, map, ub);
   }

   public final void dispatch(boolean parseAsHex) {
      Iterator iterator = ((Map)this.b).entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         String key = (String)entry.getKey();
         ParamValue value = (ParamValue)entry.getValue();
         dramerex.s22 params = new dramerex.s22(key, value, null, parseAsHex);
         DispatchScope scope = this.a;
         KotlinSupport.checkNotNullParameter(scope, "<this>");

         // The coroutine is launched and not joined, so dispatch returns once every entry has been
         // scheduled, without waiting for any of them to finish.
         ParamsCoroutine ph = new ParamsCoroutine(params, null, 1);
         CoroutineBuilders.launch(scope, CoroutineContexts.LAUNCH_CONTEXT, ph, 2);
      }

   }
}
