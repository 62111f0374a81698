package com.evderix.jcoplus.base.mvp;

/**
 * Model基类
 */
public interface IBaseModel {
}
