/*
 * Serves several unrelated roles through one set of fields, with kind chosen by the constructor
 * and target, extra and count reinterpreted per role. As a complex color (kind 2) it holds a
 * gradient Shader or a ColorStateList with its default color, built by inflateColor from an XML
 * resource. As an HMAC-SHA1 accumulator (kind 5) extra buffers bytes that updateHmac feeds to the
 * Mac in target once initKey has keyed it. As a path builder (kind 4) target and extra hold
 * parallel arrays read by buildPath, and with a callback map (kind 7) count flags that
 * dispatchCreate has run. Other methods treat target as an ImageView, Activity or background
 * selection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.internal.common.zzg;
import com.obletix.MemeGenerator.R;
import com.obletix.sticker.StickerEraserActivity04;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ViewState {
    public static final int[] CODES = {3, 8};
    /**
     * Role selector read by toString; set by each constructor: 0 for the sticker background
     * picker, 2 for complex colors, 3 for the StateOwner form, otherwise as passed in.
     */
    public final int kind;

    /**
     * Role-specific payload: a Shader, Mac, Object[] path stack, callback Map, ImageView, Activity
     * or selection, depending on which constructor and methods are in use.
     */
    public Object target;
    /**
     * Second role-specific slot: a ColorStateList, byte buffer, int[] path indices, saved Bundle,
     * ImageTint or the array of background image views.
     */
    public Object extra;
    /**
     * Role-specific number: default color, MAC length, deepest path index, created flag,
     * action-button state or stored background choice.
     */
    public int count;

    public ViewState(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.count = 0;
        this.target = callback;
    }

    /**
     * Skips parser events until the first start tag (2) or end of document (1); a selector tag
     * yields the ColorStateList form, a gradient tag the Shader form, and any other tag or a
     * document without tags throws XmlPullParserException.
     */
    public static ViewState inflateColor(Resources r, int resid, Resources.Theme theme) throws IOException, XmlPullParserException {
        final XmlPullParser xml = r.getXml(resid);
        final AttributeSet defaultSet = Xml.asAttributeSet(xml);
        while (true) {
            final int next = xml.next();
            if (next == 2 || next == 1) {
                if (next == 2) {
                    final String name = xml.getName();
                    if (name.equals("selector")) {
                        final ColorStateList colors = ColorStateListParser.parse(r, xml, defaultSet, theme);
                        return new ViewState(null, colors, colors.getDefaultColor());
                    }
                    if (!name.equals("gradient")) {
                        throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
                    }
                    final String name2 = xml.getName();
                    float n = 0.0f;
                    if (!name2.equals("gradient")) {
                        throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name2);
                    }
                    final TypedArray x = FileStorage.obtainAttributes(r, theme, defaultSet, GradientStyleables.GRADIENT_COLOR);
                    float float1;
                    // Each gradient attribute is read only when present in the android namespace;
                    // a missing one falls back to 0, whether it is a position, type, color, tile
                    // mode or radius.
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                        float1 = x.getFloat(8, 0.0f);
                    } else {
                        float1 = 0.0f;
                    }
                    float float2;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                        float2 = x.getFloat(9, 0.0f);
                    } else {
                        float2 = 0.0f;
                    }
                    float float3;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                        float3 = x.getFloat(10, 0.0f);
                    } else {
                        float3 = 0.0f;
                    }
                    float float4;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                        float4 = x.getFloat(11, 0.0f);
                    } else {
                        float4 = 0.0f;
                    }
                    float float5;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                        float5 = x.getFloat(3, 0.0f);
                    } else {
                        float5 = 0.0f;
                    }
                    float float6;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                        float6 = x.getFloat(4, 0.0f);
                    } else {
                        float6 = 0.0f;
                    }
                    int int1;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                        int1 = x.getInt(2, 0);
                    } else {
                        int1 = 0;
                    }
                    int int2;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                        int2 = x.getColor(0, 0);
                    } else {
                        int2 = 0;
                    }
                    // b2 records whether a center color was given, which decides between a
                    // two-color and a three-color gradient below.
                    boolean b2 = false;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                        b2 = true;
                    }
                    int color;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                        color = x.getColor(7, 0);
                    } else {
                        color = 0;
                    }
                    int int3;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                        int3 = x.getColor(1, 0);
                    } else {
                        int3 = 0;
                    }
                    int tileModeValue;
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                        tileModeValue = x.getInt(6, 0);
                    } else {
                        tileModeValue = 0;
                    }
                    if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                        n = x.getFloat(5, 0.0f);
                    }
                    x.recycle();
                    // Item children sit one level below the gradient tag; the loop ends at the
                    // gradient's end tag (depth below innerDepth) or at end of document, and more
                    // deeply nested tags are ignored.
                    final int innerDepth = xml.getDepth() + 1;
                    final ArrayList offsets = new ArrayList<>(20);
                    final ArrayList itemColors = new ArrayList<>(20);
                    while (true) {
                        final int type = xml.next();
                        if (type == 1) {
                            break;
                        }
                        final int depth = xml.getDepth();
                        if (depth < innerDepth && type == 3) {
                            break;
                        }
                        if (type == 2 && depth <= innerDepth && xml.getName().equals("item")) {
                            final TypedArray item = FileStorage.obtainAttributes(r, theme, defaultSet, GradientStyleables.GRADIENT_COLOR_ITEM);
                            final boolean hasColor = item.hasValue(0);
                            final boolean hasOffset = item.hasValue(1);
                            // An item missing either color or offset aborts the whole parse.
                            if (!hasColor || !hasOffset) {
                                throw new XmlPullParserException(xml.getPositionDescription()
                                        + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                            }
                            final int itemColor = item.getColor(0, 0);
                            final float offset = item.getFloat(1, 0.0f);
                            item.recycle();
                            itemColors.add(Integer.valueOf(itemColor));
                            offsets.add(Float.valueOf(offset));
                        }
                    }
                    GradientColors gradient;
                    // Item stops, if there are any, replace the start, center and end colors
                    // entirely.
                    if (itemColors.size() > 0) {
                        gradient = new GradientColors(itemColors, offsets);
                    } else {
                        gradient = null;
                    }
                    if (gradient == null) {
                        if (b2) {
                            gradient = new GradientColors(int2, color, int3);
                        } else {
                            gradient = new GradientColors(int2, int3);
                        }
                    }
                    final Shader.TileMode tileMode = Shader.TileMode.MIRROR;
                    final Shader.TileMode tileMode2 = Shader.TileMode.REPEAT;
                    final Shader.TileMode tileMode3 = Shader.TileMode.CLAMP;
                    Shader sg;
                    // type 1 builds a radial gradient, 2 a sweep gradient, any other value a
                    // linear one; tileMode 1 maps to REPEAT, 2 to MIRROR and other values to
                    // CLAMP, and the sweep gradient takes no tile mode.
                    if (int1 != 1) {
                        if (int1 != 2) {
                            final Shader.TileMode tileMode4 = (tileModeValue != 1) ? ((tileModeValue != 2) ? tileMode3 : tileMode) : tileMode2;
                            sg = new LinearGradient(float1, float2, float3, float4, (int[]) gradient.colors, (float[]) gradient.offsets, tileMode4);
                        } else {
                            sg = new SweepGradient(float5, float6, (int[]) gradient.colors, (float[]) gradient.offsets);
                        }
                    } else {
                        // A radial gradient needs a positive radius; an absent gradientRadius
                        // leaves n at 0 and fails here.
                        if (n <= 0.0f) {
                            throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                        }
                        final Shader.TileMode tileMode5 = (tileModeValue != 1) ? ((tileModeValue != 2) ? tileMode3 : tileMode) : tileMode2;
                        sg = new RadialGradient(float5, float6, n, (int[]) gradient.colors, (float[]) gradient.offsets, tileMode5);
                    }
                    return new ViewState(sg, null, 0);
                } else {
                    throw new XmlPullParserException("No start tag found");
                }
            }
        }
    }

    /**
     * Feeds all buffered bytes except the last sz into the Mac in 16-byte pieces, then empties the
     * whole buffer, held-back bytes included. Example: 40 buffered bytes and sz 20 give end 20, so
     * updates of 16 and 4 bytes; if sz is at least the buffer size, nothing is fed but the buffer
     * is still cleared.
     */
    public void updateHmac(int sz) {
        ByteArrayOutputStream buffer = (ByteArrayOutputStream) this.extra;
        byte[] bytes = buffer.toByteArray();
        int end = bytes.length - sz;
        int next;
        // feed the buffered bytes, except the last sz, to the MAC in 16-byte chunks
        for (int offset = 0; offset < end; offset = next) {
            next = offset + 16;
            int length = next <= end ? 16 : end - offset;
            ((Mac) this.target).update(bytes, offset, length);
        }
        buffer.reset();
    }

    /**
     * Walks slots 0 through count inclusive, pairing each element in target with the int in extra
     * at the same index. A HandleWrapper whose kind equals SizeConstant.SECOND_SIZE adds [index]
     * unless the index is -1; any other wrapper adds .name for a non-negative index; the
     * placeholder adds nothing; anything else adds ['element']. Example: count 1, with such a
     * wrapper at index 2 followed by the string id, gives $[2]['id'].
     */
    public String buildPath() {
        StringBuilder append = new StringBuilder("$");
        int depth = this.count + 1;
        for (int index = 0; index < depth; index++) {
            Object element = ((Object[]) this.target)[index];
            if (element instanceof HandleWrapper) {
                HandleWrapper wrapper = (HandleWrapper) element;
                if (KotlinIntrinsics.areEqual(wrapper.kind(), SizeConstant.SECOND_SIZE)) {
                    if (((int[]) this.extra)[index] != -1) {
                        append.append("[");
                        append.append(((int[]) this.extra)[index]);
                        append.append("]");
                    }
                } else {
                    int position = ((int[]) this.extra)[index];
                    if (position >= 0) {
                        append.append(".");
                        append.append(wrapper.elementName(position));
                    }
                }
            } else if (element != SizedArray.PLACEHOLDER) {
                append.append("['");
                append.append(element);
                append.append("']");
            }
        }
        return append.toString();
    }

    @Override
    public String toString() {
        // Only kind 4 has its own text, the path from buildPath; every other kind falls back to
        // Object.toString.
        switch (this.kind) {
            case 0:
                return super.toString();
            case 1:
                return super.toString();
            case 2:
                return super.toString();
            case 3:
                return super.toString();
            case 4:
                return buildPath();
            case 5:
                return super.toString();
            case 6:
                return super.toString();
            case 7:
                return super.toString();
            case 8:
                return super.toString();
            case 9:
                return super.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Each callback writes into its own fresh Bundle, stored in outBundle under the callback's
     * key; a null outBundle skips all callbacks.
     */
    public void dispatchSaveInstanceState(Bundle outBundle) {
        if (outBundle != null) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.target).entrySet()) {
                Bundle callbackBundle = new Bundle();
                ((FragmentCallback) entry.getValue()).onSaveInstanceState(callbackBundle);
                outBundle.putBundle((String) entry.getKey(), callbackBundle);
            }
        }
    }

    /**
     * Reads the image-view styleable attributes for the ImageView in target; the styled attributes
     * are recycled in finally, so a failure in any step still releases them.
     */
    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView) this.target;
        Context context = view.getContext();
        int[] attrIds = StyleableIds.APP_COMPAT_IMAGE_VIEW;
        StyledAttributes styled = StyledAttributes.obtain(context, attrs, attrIds, defStyleAttr);
        TypedArray array = (TypedArray) styled.array;
        ViewAttributes.saveAttributeData(view, view.getContext(), attrIds, attrs, (TypedArray) styled.array, defStyleAttr, 0);
        try {
            Drawable drawable = view.getDrawable();
            // Only a view without a drawable loads one from attribute index 1, and only when that
            // resource id is set.
            if (drawable == null) {
                int resourceId = array.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = DrawableLoader.load(view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableFixer.fix(drawable);
            }
            // Index 2 supplies a tint list and index 3 a tint mode; each is applied only when
            // present.
            if (array.hasValue(2)) {
                ImageTints.setTintList(view, styled.getColorStateList(2));
            }
            if (array.hasValue(3)) {
                ImageTints.setTintMode(view, DrawableFixer.parseTintMode(array.getInt(3, -1), null));
            }
        } finally {
            styled.recycle();
        }
    }

    /**
     * Setting count to 1 marks creation as done, which makes addLifecycleCallback post callbacks
     * added later; each existing callback gets the sub-bundle stored under its key, or null when
     * there is no saved state.
     */
    public void dispatchCreate(Bundle savedInstanceState) {
        this.count = 1;
        this.extra = savedInstanceState;
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.target).entrySet()) {
            ((FragmentCallback) entry.getValue()).onCreate(
                    savedInstanceState != null ? savedInstanceState.getBundle((String) entry.getKey()) : null);
        }
    }

    public void addLifecycleCallback(String key, FragmentCallback lifecycleCallback) {
        Map callbacks = (Map) this.target;
        // Keys are unique; a second callback under an existing key throws instead of replacing the
        // first.
        if (callbacks.containsKey(key)) {
            // 59 is the length of the two fixed message parts, 27 plus 32 characters, so the
            // builder is sized for the finished text.
            int capacity = key.length() + 59;
            String message = TextJoiner.join(new StringBuilder(capacity), "LifecycleCallback with tag ", key,
                    " already added to this fragment.");
            throw new IllegalArgumentException(message);
        }
        callbacks.put(key, lifecycleCallback);
        // If dispatchCreate has already run, the new callback was not part of that pass, so a
        // DispatchRunnable carrying it and its key is posted to the main looper.
        if (this.count > 0) {
            Looper looper = Looper.getMainLooper();
            new zzg(looper).post(new DispatchRunnable(18, this, lifecycleCallback, key));
        }
    }

    /**
     * True only for the ColorStateList form, where no shader is held, and only when that list is
     * stateful.
     */
    public boolean hasStatefulColor() {
        if (this.target == null) {
            ColorStateList colors = (ColorStateList) this.extra;
            if (colors != null && colors.isStateful()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A count of 0 disables the header's action button and gives it the actionBarRdecaOver color;
     * any other count enables it with actionBarRdeca. A missing button is left alone.
     */
    public void updateActionButton(OptionsItem optionsItem) {
        Activity e = (Activity) this.target;
        Button button = optionsItem.header.actionButton;
        if (button == null) {
            return;
        }
        int color;
        if (this.count == 0) {
            color = Colors.resolve(e, R.color.actionBarRdecaOver);
            button.setEnabled(false);
        } else {
            color = Colors.resolve(e, R.color.actionBarRdeca);
            button.setEnabled(true);
        }
        button.setTextColor(color);
    }

    /**
     * Tints the current drawable with the ImageTint in extra, using the view's current drawable
     * state; with no drawable or no tint, nothing is tinted.
     */
    public void applyImageTint() {
        ImageView img = (ImageView) this.target;
        Drawable d = img.getDrawable();
        if (d != null) {
            DrawableFixer.fix(d);
        }
        if (d != null) {
            ImageTint t = (ImageTint) this.extra;
            if (t != null) {
                int[] drawableState = img.getDrawableState();
                TintApplier.tintDrawable(d, t, drawableState);
            }
        }
    }

    /**
     * Keys the Mac in target for HmacSHA1; this must come before updateHmac, since a Mac throws on
     * update before init. An invalid key is rethrown as a RuntimeException.
     */
    public void initKey(byte[] keyData) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyData, "HmacSHA1");
            ((Mac) target).init(keySpec);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public ViewState(StateOwner context) {
        this.kind = 3;
        this.extra = ResultUtils.wrap(150, new MultiTypeHolder(this, 16));
        this.target = context;
    }

    /**
     * kind 5 sets up the HMAC role: a buffer with 4096 bytes of initial capacity, an HmacSHA1 Mac,
     * and count as its output length of 20 bytes. kind 7 sets a synchronized callback map, with
     * count 0 meaning not yet created. Other kinds leave all three fields unset.
     */
    public ViewState(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.extra = new ByteArrayOutputStream(4096);
                try {
                    Mac instance = Mac.getInstance("HmacSHA1");
                    this.target = instance;
                    this.count = instance.getMacLength();
                    return;
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
            case 7:
                this.target = Collections.synchronizedMap(new CompactMap(0));
                this.count = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Sticker background picker: extra holds ten image views in a fixed order, grid swatches then
     * circle swatches, and the index given to each ClickHandler is that order. count ends up as
     * the stored setting from StickerSettings.get(5, activity).
     */
    public ViewState(StickerEraserActivity04 activity, View view, BackgroundSelection selection) {
        this.kind = 0;
        this.count = 5;
        this.extra = new ImageView[]{(ImageView) view.findViewById(R.id.imageLightGrid),
                (ImageView) view.findViewById(R.id.imageDarkGrid), (ImageView) view.findViewById(R.id.imagePinkGrid),
                (ImageView) view.findViewById(R.id.imageGreenGrid), (ImageView) view.findViewById(R.id.imageBlueGrid),
                (ImageView) view.findViewById(R.id.imageYellowCircle),
                (ImageView) view.findViewById(R.id.imagePinkCircle),
                (ImageView) view.findViewById(R.id.imageBlueCircle),
                (ImageView) view.findViewById(R.id.imageGreenCircle),
                (ImageView) view.findViewById(R.id.imageVioletCircle)};
        this.target = selection;
        this.count = StickerSettings.get(5, activity);
        ImageView[] images = (ImageView[]) this.extra;
        for (int i = 0; i < images.length; i++) {
            images[i].setOnClickListener(new ClickHandler(this, i, selection, 5));
        }
    }

    /**
     * Complex-color form: inflateColor passes either a shader or colors and null for the other,
     * with defaultColor stored in count.
     */
    public ViewState(Shader shader, ColorStateList colors, int defaultColor) {
        this.kind = 2;
        this.target = shader;
        this.extra = colors;
        this.count = defaultColor;
    }
}
