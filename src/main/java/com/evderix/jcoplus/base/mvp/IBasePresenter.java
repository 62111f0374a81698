/*
 * Empty interface for presenters; it declares no methods to implement.
 */
package com.evderix.jcoplus.base.mvp;

public interface IBasePresenter {
}
