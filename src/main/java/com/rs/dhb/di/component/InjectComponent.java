package com.rs.dhb.di.component;

import com.rs.dhb.goods.inject.PresentModule;
import com.rs.dhb.goods.inject.PresentModuleFactory;
import com.rs.dhb.view.NewAdd2SPCDialog2;
import com.rs.dhb.view.NewAdd2SPCDialog2_MembersInjector;

import dagger.MembersInjector;

/**
 * REQUIRED: stands in for the app's Dagger component over PresentModule (no annotation processor
 * in this build). One shared instance; each inject asks the module for a new presenter.
 */
public final class InjectComponent {
    private static InjectComponent instance;

    private final MembersInjector<NewAdd2SPCDialog2> newAdd2SPCDialog2MembersInjector;

    private InjectComponent() {
        // The factory is built once for the shared component. Each injectMembers call gets a new
        // presenter from it.
        newAdd2SPCDialog2MembersInjector =
                NewAdd2SPCDialog2_MembersInjector.create(PresentModuleFactory.create(new PresentModule()));
    }

    /**
     * Synchronized, so two first calls made at the same time still share one instance.
     */
    public static synchronized InjectComponent getInstance() {
        if (instance == null) {
            instance = new InjectComponent();
        }
        return instance;
    }

    public void inject(NewAdd2SPCDialog2 dialog) {
        newAdd2SPCDialog2MembersInjector.injectMembers(dialog);
    }
}
