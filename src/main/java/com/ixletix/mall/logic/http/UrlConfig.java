/*
 * Collects the mall client's HTTP endpoint addresses as string constants in one interface. Each
 * constant is built by appending a relative path to BASE_URL. The interface has no methods and no
 * mutable state; callers only read these final fields. The paths are grouped by area: login and
 * registration, password reset, client version, user profile, categories and goods, delivery
 * addresses, cart, message box, payment parameters, evaluations, orders, search, merchant info and
 * coupons. Because every field derives from BASE_URL, changing that one value moves all endpoints
 * to another host together.
 */
package com.ixletix.mall.logic.http;

/**
 * @Description 接口地址配置类
 */
public interface UrlConfig {

	/** 基站 */
	public static final String BASE_URL=System.getProperty("mall.base_url", "https://api.shop-server.example/");
	
	/** 登录  */
	public static final String LOGIN=BASE_URL+"login";
	
	/** 注册-发送验证码 */
	public static final String SEND_VERIFY_CODE=BASE_URL+"sendVerifyCode";
	
	/** 注册-验证手机是否正确 */
	public static final String CHECK_MOBILE=BASE_URL+"checkMobile";
	
	/** 注册-注册手机 */
	public static final String REG_MOBILE=BASE_URL+"regMobile";
	
	/** 重置密码发送验证码 */
	public static final String SEND_PWD_CODE=BASE_URL+"sendPwdCode";
	
	/** 重置密码验证验证码 */
	public static final String VERIFY_CODE=BASE_URL+"verifyCode";
	
	/** 重置密码 */
	public static final String RESET_PWD=BASE_URL+"resetPwd";
	
	/** 登出 */
	public static final String LOGOUT=BASE_URL+"logout";
	
	/** 重定向到中心账户系统 */
	public static final String GET_TOKEN=BASE_URL+"get_token";
	
	/** 检查登陆状态 */
	public static final String CHECK_SSO=BASE_URL+"checkSSO";
	
	/** 客户端当前版本信息 */
	public static final String CLIENT_VERSION=BASE_URL+"system/clientVersion";
	/** 设备UKey上报 */
	public static final String UPDATE_CHANNEL_ID=BASE_URL+"updateDevUKey";	
	
	/** 我的页面 —— 获取用户首页信息 */
	public static final String USER_HOME_PAGE=BASE_URL+"user/getUserHomeInfo";
	/** 我的页面 —— 提交用户反馈 */
	public static final String URL_ADD_FEEDBACK=BASE_URL+"system/feedback/add";
	
	
	/** 商品分类 */
	public static final String URL_CATEGORY_URL=BASE_URL+"commodityCategory/getCommodityCategory";
	/** 商品分类列表页 */
	public static final String SORT_GOODS_LIST_URL=BASE_URL+"commodityProduct/queryMerchantProductList";
	
	/** 首页 */
	public static final String MAIN_INDEX=BASE_URL+"app/index";
	
	/** 商品图片列表 */
	public static final String GOODS_PICTURE_LIST_URL=BASE_URL+"product/getProductPicList";
	/** 商品价格 */
	public static final String GOODS_PRICE_URL=BASE_URL+"merchantProductPrice/getProductPrice";
	/** 商品详情 */
	public static final String URL_GOODS_DETAIL=BASE_URL+"commodityProduct/getProductDetail";
	
	
	
	/** 我的页面——读取用户个人信息 */
	public static final String USER_INFO=BASE_URL+"user/getUserBaseInfo";
	/** 我的页面——修改用户个人信息 */
	public static final String UPDATE_USER_INFO=BASE_URL+"user/updateUserBaseInfo";
	/** 修改密码 */
	public static final String UPDATE_PWD=BASE_URL+"updatePwd";

		
	/** 默认收货地址 */
	public static final String DEFAULT_ADDRESS = BASE_URL+"deliveryAddr/getDefaultrDeliveryAddress";
	// 收货地址列表url
	public static final String DELIVERY_ADDRESS_LIST = BASE_URL+"deliveryAddr/userDeliveryAddrs";
	// 添加收获地址url
	public static final String ADD_DELIVERY_ADDRESS = BASE_URL+"deliveryAddr/add";
		
	// 修改收货地址url
	public static final String MODIFY_DELIVERY_ADDRESS = BASE_URL+"deliveryAddr/modify";
	// 删除收货地址url
	public static final String REMOVE_DELIVERY_ADDRESS = BASE_URL+"deliveryAddr/remove";
		
	/** 加入购物车地址 */
	public static final String ADD_SHOP_CAR_URL = BASE_URL+"shopCar/addShopCar";
	
	/** 消息盒子列表 */
	public static final String MESSAGE_BOX_LIST = BASE_URL+"messageBox/getMessageBoxList";
	/** 消息盒子详情 */
	public static final String MESSAGE_BOX = BASE_URL+"messageBox/getMessageBox";
	/** 设置消息已读 */
	public static final String READ_MESSAGE = BASE_URL+"messageBox/readFullArticle";
	
	/** ALIPAY 获取支付宝支付资料 */
	public static final String ALI_PAY_PARAM=BASE_URL+"pay/get_ali_pay_param";
	/** WPAY 获取微信支付接口参数资料 */
	public static final String WEIXIN_PARAMS_URL=BASE_URL+"pay/get_weixin_pay_param";
	
	/** 查询商品评价列表 */
	public static final String GOODS_EVALUATE_LIST_URL=BASE_URL+"merchantProductEvaluate/queryEvaluateList";
	/** 发布商品评价 */
	public static final String GOODS_EVALUATE_SUBMIT_URL=BASE_URL+"merchantProductEvaluate/addProductEvaluate";
	
	/** 获取订单流程 */
	public static final String ORDER_PROCESS_URL = BASE_URL+"bOrder/getOrderHandleProcessList";
	/** 获取我的订单列表 */
	public static final String URL_GET_ORDER_LIST = BASE_URL+"bOrder/list";
	/** 获取我的订单详情 */
	public static final String URL_GET_ORDER_DETAIL = BASE_URL+"bOrder/detail";
	/** 取消订单 */
	public static final String URL_ORDER_CANCEL = BASE_URL+"bOrder/cancel";
	/** 确认收货 */	
	public static final String URL_ORDER_CONFIRM_RECEIPT = BASE_URL+"bOrder/confirmReceipt";
	/** 确认订单 */
	public static final String URL_MY_ORDER_CONFIRM = BASE_URL+"bOrder/confirm";
	/** 购物车下单检查 */
	public static final String URL_GET_ORDER_VALIDATE = BASE_URL+"shopCar/validate";
	/** 提交订单 */
	public static final String URL_GET_ORDER_SUBMIT = BASE_URL+"shopCar/submit";
	/** 再次购买 */
	public static final String URL_ORDER_BUY_AGAIN = BASE_URL+"bOrder/buyAgain";
	
	
	
	/** 获取购物车接口 */
	public static final String GET_SHOP_CAR_URL = BASE_URL+"shopCar/getMyShopCar";
	/**
	 * BASE_URL is read from the system property mall.base_url when UrlConfig loads. BASE_URL ends with a slash and no path starts with one, so each joined
	 * address has exactly one separator. A path written with a leading slash would produce a
	 * double slash.
	 */
	public static final String REMOVE_CAR_GOODS = BASE_URL+"shopCar/remove";
	/**
	 * BASE_URL comes from a System.getProperty call, so it is not a compile-time constant. This
	 * address and every other one here are therefore computed at runtime, in declaration order,
	 * when the interface is first initialized, and are not copied into callers at compile time.
	 * Setting mall.base_url after any field of UrlConfig has been touched has no effect. It has to
	 * be in place before that first access.
	 */
	public static final String URL_UPDATE_PRODUCT_NUM = BASE_URL+"shopCar/updateProductNum";
	
	/** 搜索 */
	public static final String URL_GET_SEARCH_PRODUCT = BASE_URL+"search/getProductSearchs";	
	
	
	/** 商家电话 */
	public static final String MERCHANT_PHONE_URL=BASE_URL+"merchantInfo/getTelephone";
	/** 立即购买下单检查（立即购买页面用） */
	public static final String BUY_NOW=BASE_URL+"bOrder/validate";
	/** 立即购买提交订单（立即购买页面用） */
	public static final String BUY_NOW_SUBMIT=BASE_URL+"bOrder/submit";
	/** 线上支付 */
	public static final String PAY_ONLINE=BASE_URL+"merchantTrans/payOnline";
	/** 设置 - 关于 */
	public static final String SETTING=BASE_URL+"system/setting";
	
	/** 我的红包列表接口 */
	public static final String MY_BONUS_LIST_URL = BASE_URL+"personalBonus/queryMyBonusList";
	/** 领取优惠券接口 */
	public static final String RECEIVE_COUPON_URL = BASE_URL+"coupon/receiveCoupon";
	/** 所有已领取未使用优惠券列表 */
	public static final String COUPON_NOT_USE_URL = BASE_URL+"coupon/queryMyNotUseCoupon";
	/** 所有已使用优惠券列表 */
	public static final String COUPON_HAS_USE_URL = BASE_URL+"coupon/queryMyHaveUseCoupon";
	/** 所有已过期优惠券列表 */
	public static final String COUPON_OUT_OF_DATE_URL = BASE_URL+"coupon/queryMyOutOfDateCoupon";
	
	
}
