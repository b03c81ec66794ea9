/*
 * Lets a view receive its presenter, typed by the parameter T.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.view;

/**
 * MVP view base: the view is handed the presenter that acts for it.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
