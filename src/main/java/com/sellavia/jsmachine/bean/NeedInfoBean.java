package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class NeedInfoBean {
    public String need_id="";//id
    public String n_head="";//头像
    public String n_nickname="";//昵称
    public String create_date="";//提交时间
    public String pro_model="";//型号id
    public String num="";//需求数量
    public String deal_date="";//需求日期
    public String remark="";//需求描述
    public String status="";//需求状态    1待处理 2已处理 3已取消
    public String nickname="";//供货商昵称
    public String phone="";//供货商电话
    public String price="";//价格
    public String time="";//交货时间
    public String pay_voucher="";//付款凭证
    /**
     * The logistics company and number share this one string, unlike NeedBean's separate
     * wl_company and wl_number.
     */
    public String wl_list="";//物流公司+单号
    /**
     * Starts as an empty list, so it is never null unless reassigned. Each entry's fields default
     * to empty strings.
     */
    public ArrayList<NeeddBean> need = new ArrayList<>();

    public static class NeeddBean {
        /**
         * pro_model : 参数
         * remark : 需求描述
         * num : 需求数量
         * price : 储配库备注
         */

        public String pro_model = "";
        public String remark = "";
        public String num = "";
        public String price = "";
    }
}
