/*
 * Wraps a BaseFragment; verifyFragment only dereferences it, so a null fragment throws
 * NullPointerException there.
 */
package unnamed;

public final class FragmentHolder implements FragmentAction {

    public final BaseFragment fragment;

    public FragmentHolder(BaseFragment baseFragment) {

        this.fragment = baseFragment;
    }


    @Override
    public final void verifyFragment() {

        this.fragment.getClass();
    }


}
