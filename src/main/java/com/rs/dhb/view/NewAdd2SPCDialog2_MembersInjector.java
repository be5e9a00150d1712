/*
 * Fills the presenter field of a NewAdd2SPCDialog2 from a Provider of OptionsPresenter. create and
 * the constructor only keep the provider. injectMembers rejects a null instance before assigning,
 * while the static injectPresenter assigns without that check.
 */
package com.rs.dhb.view;

import com.rs.dhb.goods.present.OptionsPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * REQUIRED: stands in for the Dagger-generated members injector of NewAdd2SPCDialog2 (no
 * annotation processor in this build); fills its @Inject presenter field.
 */
public final class NewAdd2SPCDialog2_MembersInjector implements MembersInjector<NewAdd2SPCDialog2> {
    private final Provider<OptionsPresenter> presenterProvider;

    public NewAdd2SPCDialog2_MembersInjector(Provider<OptionsPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<NewAdd2SPCDialog2> create(Provider<OptionsPresenter> presenterProvider) {
        return new NewAdd2SPCDialog2_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(NewAdd2SPCDialog2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on every injection, so whether dialogs share a presenter depends on the
        // provider.
        instance.presenter = presenterProvider.get();
    }

    public static void injectPresenter(NewAdd2SPCDialog2 instance, Provider<OptionsPresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
