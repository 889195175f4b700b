/*
 * Lists three code kinds, each carrying an int value, and maps ints back to them.
 */
package com.alrolix.supervise.gty.view;

/**
 * 代码类型
 */
public enum CodeType {
    /**
     * 公共代码值
     */
    GGDMZ(0),

    /**
     * 行政区划代码
     */
    XZQHDM(1),

    /**
     * 自定义代码
     */
    CUSTOM(2);

    int value;

    private CodeType(int value) {
        this.value = value;
    }

    /**
     * 将Int值强转为类型
     *
     * @param value 值
     * @return
     */
    public static CodeType valueOf(int value) {
        // Unknown ints fall back to GGDMZ: valueOf(2) gives CUSTOM, and valueOf(7) or valueOf(-1)
        // gives GGDMZ.
        switch (value) {
            case 0:
                return CodeType.GGDMZ;
            case 1:
                return CodeType.XZQHDM;
            case 2:
                return CodeType.CUSTOM;
            default:
                return CodeType.GGDMZ;
        }
    }
}
