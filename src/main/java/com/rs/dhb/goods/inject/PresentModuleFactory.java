/*
 * Dagger factory for OptionsPresenter: get() calls PresentModule.providePresent each time, so
 * nothing is cached, and create() just wraps the constructor.
 */
package com.rs.dhb.goods.inject;

import com.rs.dhb.goods.present.OptionsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresentModuleFactory implements Factory<OptionsPresenter> {
    private final PresentModule module;

    public PresentModuleFactory(PresentModule paramGoodsDetailModule) {
        this.module = paramGoodsDetailModule;
    }

    public static Factory<OptionsPresenter> create(PresentModule paramGoodsDetailModule) {
        return new PresentModuleFactory(paramGoodsDetailModule);
    }

    @Override
    public OptionsPresenter get() {
        // A null from the module becomes a NullPointerException with this message instead of
        // reaching the injection site.
        return Preconditions.checkNotNull(this.module.providePresent(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
