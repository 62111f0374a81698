package com.evderix.jcoplus.device.bean;

/**
 * Infrared / light settings of a camera, one field per key of its "ircfg" reply and "ircfg -act
 * set" command (hours 0..23, minutes 0..59).
 */
public class IrcfgBean {
    public int irswitchmode;    // 红外切换模式
    public int shinemode;       // 补光模式
    public int turnonlux;       // 开启照度
    public int beginhour;       // 定时模式开始
    public int beginmin;
    public int endhour;         // 定时模式结束
    public int endmin;
    public int shinetime;       // 补光时长
    public int fcolorbeginhour; // 全彩时段开始
    public int fcolorbeginmin;
    public int fcolorendhour;   // 全彩时段结束
    public int fcolorendmin;
}
