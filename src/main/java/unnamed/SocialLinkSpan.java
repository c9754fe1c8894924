/*
 * A clickable text span that acts on a stored handle string. Kind 0 tries the Twitter app's URI
 * for that user and falls back to the web profile. Any other kind passes the string to
 * KotlinIntrinsics.openLink. Both kinds draw without an underline.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class SocialLinkSpan extends ClickableSpan {
    public final String handle;
    public final int kind;
    public final LinkHost owner;

    public SocialLinkSpan(LinkHost linkHost, String str, int i) {
        super();
        this.kind = i;
        this.owner = linkHost;
        this.handle = str;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        int i = this.kind;
        String str = this.handle;
        switch (i) {
            case 0:
                Context context = this.owner.context;
                // If no activity handles the app URI, startActivity throws and the web address is
                // tried instead. A second failure is only printed, so the click does nothing.
                try {
                    context.startActivity(
                            new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?screen_name=".concat(str))));
                    return;
                } catch (Exception unused) {
                    try {
                        context.startActivity(
                                new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/#!/".concat(str))));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            default:
                KotlinIntrinsics.openLink(this.owner.context, str);
                return;
        }
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.kind) {
            case 0:
                // Keeps the default link styling, such as link color, but removes the underline.
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                return;
            default:
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
