/*
 * Binder interface for passing an account and switching its enabled state.
 */
package unnamed;

import android.accounts.Account;
import android.os.IInterface;

public interface AccountService extends IInterface {

    void setAccount(Account account);

    void setAccountEnabled(boolean enabled);
}
