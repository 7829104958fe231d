package com.symeza.wangyoubao.app.signal.bean;

import java.io.Serializable;

/**
 * TD小区类
 */
public class TDCell extends Cell implements Serializable {
    public int lac = Integer.MAX_VALUE; // 逻辑区域编号 geographical regional ID
    public int ci = Integer.MAX_VALUE;   //基站号 base station number
    public int sign = Integer.MAX_VALUE;  //信号强度（-20~-150） signal strength (-150~-20)

    @Override
    public void reset() {

    }

    public String getSign() {
        // The default MAX_VALUE falls outside -150..-20, so an unset value gives "".
        return (sign > -20 || sign < -150) ? "" : String.valueOf(sign);
    }

    public String getLac() {
        // Valid only from 0 to 65535 inclusive.
        return (lac > 65535 || lac < 0) ? "" : String.valueOf(lac); //最大取值65535 范围
    }

    public String getCi() {
        // Valid only from 0 to 655350 inclusive.
        return (ci > 655350 || ci < 0) ? "" : String.valueOf(ci); //最大取值655350  范围
    }
}
