/*
 * Empty MVP contract: a View and a Model with no members, and an abstract Presenter typed on both.
 */
package com.zalralix.ckg.ui.message;

import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;

interface MessageContract {
    interface View extends BaseView {}

    abstract class Presenter extends BasePresenter<Model, View> {

    }

    interface Model extends BaseModel {

    }
}
