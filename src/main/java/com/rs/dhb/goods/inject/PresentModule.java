/*
 * Dagger module binding OptionsPresenter: each providePresent call builds a new vertical or
 * horizontal implementation, picked by CollaboratorUtil.useVerticalOptions() at that moment, so a
 * later change of that setting only affects presenters built afterwards.
 */
package com.rs.dhb.goods.inject;

import com.rs.dhb.goods.present.HorizontalGoodsMultiDialogOptionShowPresent;
import com.rs.dhb.goods.present.VerticalGoodsMultiDialogOptionShowPresent;
import com.rs.dhb.goods.present.OptionsPresenter;
import com.rs.dhb.utils.CollaboratorUtil;

import dagger.Module;
import dagger.Provides;

@Module
public class PresentModule {

    @Provides
    public OptionsPresenter providePresent() {
        if (CollaboratorUtil.useVerticalOptions()) {
            return new VerticalGoodsMultiDialogOptionShowPresent();
        } else {
            return new HorizontalGoodsMultiDialogOptionShowPresent();
        }
    }
}
