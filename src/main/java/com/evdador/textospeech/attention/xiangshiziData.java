/*
 * Holds one grid cell: the text shown and whether it is the odd one the player must tap, both set
 * through the constructor.
 */
package com.evdador.textospeech.attention;

public class xiangshiziData {
    public String xiangshizi;

    public void setXiangshizi(String xiangshizi) {
    }

    public String getXiangshizi() {
        return xiangshizi;
    }

    public Boolean isDaan;

    public xiangshiziData(String xiangshizi, Boolean isDaan) {
        this.xiangshizi = xiangshizi;
        this.isDaan = isDaan;
    }

    public void setDaan(Boolean daan) {
        isDaan = daan;
    }

    public Boolean getDaan() {
        return isDaan;
    }
}//数据实体类
