/*
 * A credential request carried as a Parcelable: the constructor fills in defaults and
 * version-dependent fields, and writeToParcel writes each field under a numeric id between the
 * beginObject and finishObject calls. Null picker configs become default CredentialPickerConfig
 * objects, and requests below version 3 carry no account type or nonce.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;

public final class CredentialRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<CredentialRequest> CREATOR = new ParcelCreator2(1);
    public final int version;
    public final boolean emailRequested;
    public final String[] accountTypes;
    public final CredentialPickerConfig credentialConfig;
    public final CredentialPickerConfig hintConfig;
    public final boolean idTokenRequested;
    public final String accountType;
    public final String nonce;
    public final boolean supportsPasswordLogin;
    public CredentialRequest(int version, boolean emailRequested, String[] accountTypes, CredentialPickerConfig credentialConfig,
                      CredentialPickerConfig hintConfig, boolean indicating, String accountType, String nonce,
                      boolean supportsPasswordLogin)
    {
        this.version = version;
        this.emailRequested = emailRequested;
        FontUtils.checkNotNull(accountTypes);
        this.accountTypes = accountTypes;
        // Each null config is replaced by its own new CredentialPickerConfig built with the same
        // five arguments, so neither config field is null after construction.
        this.credentialConfig = credentialConfig == null ? new CredentialPickerConfig(false, 2, 1, true, false) :
                credentialConfig;
        this.hintConfig = hintConfig == null ? new CredentialPickerConfig(false, 2, 1, true, false) :
                hintConfig;
        // Below version 3 the indicating, accountType and nonce arguments are ignored: the token
        // flag is forced to true and both strings are null.
        if (version < 3)
        {
            this.idTokenRequested = true;
            this.accountType = null;
            this.nonce = null;
        }
        else
        {
            this.idTokenRequested = indicating;
            this.accountType = accountType;
            this.nonce = nonce;
        }
        this.supportsPasswordLogin = supportsPasswordLogin;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // finishObject takes the position returned here, so every field write must come between
        // these two calls.
        int start = ParcelWriter.beginObject(20293, parcel);
        // primitive fields: a header with id and size 4, then the value
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(emailRequested ? 1 : 0);
        ParcelWriter.writeStringArray(parcel, 2, accountTypes, false);
        ParcelWriter.writeParcelable(parcel, 3, credentialConfig, flags, false);
        ParcelWriter.writeParcelable(parcel, 4, hintConfig, flags, false);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(idTokenRequested ? 1 : 0);
        ParcelWriter.writeString(parcel, 6, accountType, false);
        ParcelWriter.writeString(parcel, 7, nonce, false);
        ParcelWriter.writeHeader(parcel, 8, 4);
        parcel.writeInt(supportsPasswordLogin ? 1 : 0);
        // The version goes last under id 1000, apart from the field ids 1 to 8.
        ParcelWriter.writeHeader(parcel, 1000, 4);
        parcel.writeInt(version);
        ParcelWriter.finishObject(start, parcel);
    }

}
