/*
 * Holds the server endpoints and section request codes used across the app. Most endpoints are
 * BASEURL followed by a controller/action path, grouped by app module. Because each is a constant
 * expression, Java copies the final string into every class that uses it. Two absolute addresses
 * stand outside the BASEURL scheme.
 */
package com.sellavia.jsmachine.common;

/**
 * 请求地址
 */
public class URLManage {


    /**
     * Ends with a slash, so each appended path below starts without one. Changing it requires
     * recompiling every caller, since the concatenated constants are inlined there.
     */
    public static final String BASEURL = "https://api.example/index.php/Home/";
    /**
     * Ends right after the article_id key, so callers append the id directly; appending 42 gives
     * this base followed by 42.
     */
    public static final String BASEARTICLE = "http://articles.example/wap/tmpl/article_show.html?article_id=";


    /**
     * CODE_TEST and CODE_MAIN share the value 0, so a switch cannot hold both as separate case
     * labels, and a received 0 cannot tell them apart.
     */
    public static final int CODE_TEST = 0;//为测试数据
    /*主要模块请求码*/
    public static final int CODE_MAIN = 0;//主界面
    /**
     * Apart from that shared 0, the section codes run 0 to 4 and are all distinct.
     */
    public static final int CODE_CART = 1;//购物车
    public static final int CODE_FIRST = 2;//首页
    public static final int CODE_FIRSTMSG = 3;//首页资讯交易
    public static final int CODE_SHOP = 4;//商城

    //用户模块
    public static final String LOGIN=BASEURL+"login/userLogin";//登录
    public static final String ONLINE=BASEURL+"index/online";//获取在线电话列表
    public static final String WANGDIANREG=BASEURL+"login/dotReg";//网点注册
    public static final String ENGINEERREG=BASEURL+"login/engineerReg";//工程师注册
    public static final String REGISTER=BASEURL+"login/register";//个人注册
    public static final String FORGETPWD=BASEURL+"login/change_password";//忘记密码 重置密码
    public static final String SMSSEMD=BASEURL+"login/sms_send";//发送短信验证码
    public static final String AGREEMENT = BASEURL+"my/agreement";
    public static final String DOTLOGIN = BASEURL+"login/dotLogin";
    public static final String ENGINEERLOGIN = BASEURL+"login/engineerLogin";

    //首页模块
    public static final String MAININDEX=BASEURL+"index/appIndex";//主页底部数据
    /**
     * Uses the same action name as MAININDEX but under the second/ controller, so it is a
     * different endpoint.
     */
    public static final String MAININDEX2=BASEURL+"second/appIndex";//主页底部数据
    public static final String DOTALLOT=BASEURL+"engineer/dotallot";//网点工程师资源分配
    /**
     * Resolves to exactly the same path as SALEINFO, so both names hit one endpoint.
     */
    public static final String DOTALLOTINFO=BASEURL+"my/detailApply";//指派工程师

    public static final String NEWSLIST = BASEURL+"trade/showTrade";//行情资讯
    public static final String NEWSCOMLIST = BASEURL+"trade/showDynamic";//公司动态

    //资讯
    public static final String ZHAOBIAO = BASEURL+"second/tendering";//招标
    public static final String ZHONGBIAOINFO = BASEURL+"second/biddingDetails";//中标详情
    public static final String ZONGBIAO = BASEURL+"second/bidding";//中标
    public static final String MEJINBIAOZONG = BASEURL+"second/biddingNeed";
    public static final String VALID = BASEURL+"second/valid";//发布有效期招标列表
    public static final String ADDINDEX = BASEURL+"second/addIndex";//新增首页商品排行
    public static final String MORENEED = BASEURL+"second/moreNeed";//更多需求
    public static final String ADDENGINEER = BASEURL+"second/addEngineer";//新增首页更多工程师
    public static final String NEWSCENTER = BASEURL+"second/newsCenter";//资讯中心
    public static final String ENGINEER = BASEURL+"second/engineerList";//工程师数据
    public static final String ENGINEERINFO = BASEURL+"engineer/editInfo";//工程师信息:进入编辑页
    public static final String SEEVOUCHER = BASEURL+"second/seeVoucher";//对公账户
    public static final String RECOMMEND = BASEURL+"need/recommend";//人气推荐
    public static final String BIDDERINDEX = BASEURL+"second/bidderIndex";//投标方首页
    public static final String NEEDBID = BASEURL+"second/bid";//需求投标
    public static final String NEEDINFO = BASEURL+"second/bidDetials";//需求详情
    public static final String UPVOUCHER = BASEURL+"second/upVoucher";//上传凭证
    public static final String UPSHIP = BASEURL+"second/upShip";//上传物流单
    public static final String LOOKWULIU = BASEURL+"second/seeWl";//查看物流详情
    public static final String EXPMAIN = BASEURL+"my/explain";
    /**
     * Uses the same action as ENGINNEREVALUATE but under second/ instead of engineer/, so the two
     * endpoints differ.
     */
    public static final String LOOKEVALUATE = BASEURL+"second/lookEvaluate";//查看评价
    public static final String BAOGUAN = BASEURL+"second/exposure";//曝光
    public static final String ENGINEERLEAVE = BASEURL+"second/leave";//请假
    public static final String EVALUATE = BASEURL+"second/evaluate";//提交评价

    //我的
    public static final String MYINFO =BASEURL+"my/myInfo";//我的信息
    /**
     * Users and engineers change passwords through the same action name under my/ and engineer/,
     * while FORGETPWD uses a separate login/ action.
     */
    public static final String CHANGEPWD=BASEURL+"my/modifyPass";//修改密码
    public static final String ENGINEERPWD=BASEURL+"engineer/modifyPass";//修改工程师密码
    public static final String CHANGEINFO=BASEURL+"my/saveInfo";//保存修改用户信息
    public static final String MYCOLLECT= BASEURL+"my/myFocus" ;//我的收藏
    public static final String MYORDER=BASEURL+"my/myOrder";//我的订单
    public static final String ORDERINFO=BASEURL+"my/orderDetail";//订单详情
    public static final String SHOPFOLLOW=BASEURL+"shop/follow";//添加收藏
    public static final String SHOPDELFOLLOW=BASEURL+"shop/cancelFollow";//删除关注

    /**
     * Although listed under this group, these four entries call the shop/ controller.
     */
    public static final String SHOPPARAM=BASEURL+"shop/shopParam";//商城筛选分类
    public static final String SHOPINFO=BASEURL+"shop/shopInfo";//商品详情
    public static final String SHOPBUY=BASEURL+"shop/applyBuy";//商品购买服务申请
    public static final String SHOPINQUIRY=BASEURL+"shop/inquiry";//商品询价

    //商城
    public static final String GOODSLIST=BASEURL+"shop/show";//商品列表
    public static final String SEARCHGOODS=BASEURL+"shop/searchGoods";//商品搜索

    /**
     * Absolute and not built from BASEURL, so changing BASEURL does not move it. It also uses http
     * instead of https.
     */
    public static final String KEHU = "http://api.example/service.html";//客户交流

    //发布需求
    public static final String PUBLISHNEED = BASEURL+"need/releaseNeed";
    /**
     * Shares the upContract action with UPCONTRACT, but under need/ instead of my/.
     */
    public static final String UPNEEDIMG = BASEURL+"need/upContract";
    public static final String MYNEED = BASEURL+"need/myNeed";//我的需求
    public static final String NEEDSEE = BASEURL+"need/see";//需求查看
    /**
     * Shares the ureceipt action with URECEIPT, but under need/ instead of my/. Pick the one that
     * matches the screen's module.
     */
    public static final String NEEDSHOUHUO = BASEURL+"need/ureceipt";//需求确认收货

    //我的订单
    public static final String SEECONTRACT = BASEURL+"my/see";//查看合同
    public static final String UPCONTRACT = BASEURL+"my/upContract";//上传合同
    public static final String URECEIPT = BASEURL+"my/ureceipt";//确认收货

    //fragment-合作伙伴
    public static final String PARTNERLIST = BASEURL+"partner/showPartner";//合作伙伴列表
    public static final String PARTNERINFO = BASEURL+"partner/partnerInfo";//合作伙伴详情

    //fragment-工程师
    public static final String TOTALPJ = BASEURL+"engineer/totalPj";//用户评价
    /**
     * The name differs from ENGINNERLIST by one letter, but it calls engineer/assignment instead
     * of engineer/allot.
     */
    public static final String ENGINEERLIST = BASEURL+"engineer/assignment";//工程师服务列表
    public static final String ENGINEERSHOWDATA = BASEURL+"engineer/lookAllot";//工程师查看分配单
    public static final String ENGINEERSHOWLISTDATA = BASEURL+"engineer/lookRecord";//工程师查看分配单记录
    public static final String FENPEIALLOT = BASEURL+"engineer/allotEngineer";//工程师分配单-分配单分配-枚举工程师
    public static final String JOBLIST = BASEURL+"engineer/personnel";//工程师分配单-工程师招聘信息-第一条
    public static final String JOBAPPLY = BASEURL+"engineer/apply";//工程师分配单-工程师招聘信息-申请
    public static final String ENGINNERDEAL = BASEURL+"engineer/dealAllot";//工程师分配单-工程师已分配列表-接单取消
    /**
     * Both this list and the ENGINNER-prefixed entries around it call engineer/ actions on
     * allotments.
     */
    public static final String ENGINNERLIST = BASEURL+"engineer/allot";//工程师分配单-工程师已分配列表
    public static final String ENGINNERALLOT = BASEURL+"engineer/detailAllot";//工程师分配单-工程师已分配详情表
    public static final String ENGINNERSUMBITALLOT = BASEURL+"engineer/submitlAllot";//工程师分配单-工程师已分配接单
    public static final String ENGINNERDEL = BASEURL+"engineer/delAllot";//工程师分配单-工程师已分配删除
    public static final String ENGINNEREVALUATE = BASEURL+"engineer/lookEvaluate";//工程师分配单-工程师评价

    //fragment-个人中心
    public static final String BANNDLIST = BASEURL+"shop/authentic";//品牌列表
    public static final String BANNDQUERY = BASEURL+"shop/queryAuthentic";//品牌查询
    public static final String BANNDCOMPLAINT = BASEURL+"shop/complaint";//品牌投诉
    public static final String SALEMAIN = BASEURL+"my/indexApply";//快销首页
    public static final String SALEAPPLY = BASEURL+"my/handingApply";//申请中
    public static final String SALEHANDLE = BASEURL+"my/handledApply";//已处理申请
    public static final String SALEOK = BASEURL+"my/finishApply";//已完成
    public static final String SALEINFO = BASEURL+"my/detailApply";//快销详情
    public static final String SALECOMM = BASEURL+"my/evaluate";//快销评价
    public static final String SALESHOWCOMM = BASEURL+"my/clickEvaluate";//查看快销评价
    /**
     * Unlike its my/ neighbours, this entry calls the application/ controller.
     */
    public static final String SERVICEAPLY = BASEURL+"application/apply";//提交申请
    public static final String SALEALL = BASEURL+"my/allApply";//快销数据
    public static final String SALEDEL = BASEURL+"my/delApply";//删除快销数据
    /**
     * Called under the index/ controller, like ONLINE, not under my/ as the rest of this group.
     */
    public static final String DOWNLOAD = BASEURL+"index/download";//下载


}
