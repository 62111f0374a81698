package com.evderix.jcoplus.base.mvp;

/**
 * View基类
 */
public interface IBaseView {
}
