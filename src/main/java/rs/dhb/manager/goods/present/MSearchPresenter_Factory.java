/*
 * Dagger factory for MSearchPresenter. Each get() builds a new presenter with the view from the
 * provider, then runs the members injector on it before returning it.
 */
package rs.dhb.manager.goods.present;

import com.rs.dhb.daggerbase.IView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MSearchPresenter_Factory implements Factory<MSearchPresenter> {

    private final MembersInjector<MSearchPresenter> mSearchPresenterMembersInjector;
    private final Provider<IView> iViewProvider;

    public MSearchPresenter_Factory(MembersInjector<MSearchPresenter> mSearchPresenterMembersInjector, Provider<IView> iViewProvider) {
        this.mSearchPresenterMembersInjector = mSearchPresenterMembersInjector;
        this.iViewProvider = iViewProvider;
    }

    public static Factory<MSearchPresenter> create(MembersInjector<MSearchPresenter> mSearchPresenterMembersInjector, Provider<IView> iViewProvider) {
        return new MSearchPresenter_Factory(mSearchPresenterMembersInjector, iViewProvider);
    }

    @Override
    public MSearchPresenter get() {
        // The view is fetched from the provider on every call, and member injection runs only
        // after the constructor has finished.
        return MembersInjectors.injectMembers(mSearchPresenterMembersInjector, new MSearchPresenter(iViewProvider.get()));
    }

}
