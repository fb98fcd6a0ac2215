/*
 * Builds fixed endpoint addresses for payment, login, cash-out, account detail, service, search,
 * recharge, merchant, shop, settings, favorites, movie and lottery requests. Most are composed at
 * compile time from the portal host, often with the "/pafgml" prefix; lottery calls use a second
 * host on port 8080. Addresses that end in "?" expect the caller to append the query string.
 */
package com.pellevel.dev;

public class URLConst {
	private static final boolean QA = DevConst.QA;

	public static final String QA_PAY_Host = "http://www.portal.example/pafgpay";
	public static final String OTHER_PAY_Host = "http://www.portal.example/UniversalPay";
	
	public static final String OTHER_LOGIN_HOST = "http://www.portal.example/UniversalPay";


	public static final String PA_INTERFACE_HOST = "http://www.portal.example";


	public static final String URL_COMM_HOST_PA = "http://www.portal.example";
	public static final String URL_COMM_HOST_PELLEVEL = "http://pay.widgets.example:8080";

	/**
	 * The two literals are joined at compile time into one constant, so the field holds the full
	 * https address.
	 */
	public static final String tocashHost = "https" + "://www.cashout.example/papay/tocash/create.json";
	public static final String tocashinfoHost = "https" + "://www.cashout.example/papay/tocash/info.json";

	public static final String ACCOUNT_DETAIL_DEPOSIT = "http://www.portal.example/pafgpay/deposit/detailed.json?";
	public static final String ACCOUNT_DETAIL_PREMIUM = "http://www.portal.example/pafgpay/premium/detailed.json?";
	public static final String PAFGML = "/pafgml";
	public static final String URL_MOVIES = PA_INTERFACE_HOST + URLConst.PAMOVIE
			+ "/m/gm.p?";
	public static final String URL_SERVICE = PA_INTERFACE_HOST + PAFGML
			+ "/server/s.p?";
	public static final String URL_CITY_LIST = PA_INTERFACE_HOST + PAFGML
			+ "/search/s.p?";
	public static final String URL_RECHAGE = PA_INTERFACE_HOST + PAFGML
			+ "/rechage/r.p?";
	public static final String URL_SHANGHU = PA_INTERFACE_HOST + PAFGML
			+ "/shanghu/list.p?";
	public static final String URL_ACTIVE = PA_INTERFACE_HOST
			+ "/pashop/jifen/active_activesList.htm?";
	public static final String URL_ORDERS = PA_INTERFACE_HOST
			+ "/pashop/price/orders_ordersList.htm?";
	public static final String URL_PASHOP = PA_INTERFACE_HOST
			+ "/pashop/price/active_activesList.htm?";
	public static final String URL_SETTING = PA_INTERFACE_HOST + PAFGML
			+ "/system/s.p?";

	/**
	 * Unlike most of its neighbours, this address has no trailing "?"; the lottery type list and
	 * info type addresses also lack one.
	 */
	public static final String URL_LOTTERY_ACCOUNT = PA_INTERFACE_HOST
			+ PAFGML + "/system/account.p";
	/**
	 * Lottery addresses use the second host, which carries port 8080, rather than the portal host.
	 */
	public static final String URL_LOTTERY_USER_INFO = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getUserByuid.htm?";

	public static final String URL_LOTTERY_TYPE_LIST = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_findLotteryTypeList2.htm";
	public static final String URL_LOTTERY_INFO_TYPE = URL_COMM_HOST_PELLEVEL
			+ "/palottery/getinfotype.htm";
	public static final String URL_LOTTERY_INFO = URL_COMM_HOST_PELLEVEL
			+ "/palottery/getinfo.htm?";
	public static final String URL_LOTTERY_INFOS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/getinfos.htm?";
	public static final String URL_LOTTERY_TERMS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getOneLotteryTerms.htm?";
	public static final String URL_LOTTERY_BETS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/getbets.js?";
	public static final String URL_LOTTERY_CHOOSE_BANK = PA_INTERFACE_HOST
			+ PAFGML + "/pay/chooseBank.p?";
	public static final String URL_LOTTERY_INSERT = URL_COMM_HOST_PELLEVEL
			+ "/palottery/outer/bets_betInsert.htm?";

	public static final String URL_LOTTERY_UPDATE = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_updateUserByuid.htm?";
	public static final String URL_LOTTERY_ONE_TYPE = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getOneLottoryType.htm?";
	public static final String URL_LOTTERY_AWARDS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/getawards.htm?";
	public static final String URL_LOTTERY_LOTTERYTYPELIST = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getlotteryTypeList.htm?";
	public static final String URL_ATHLETICLOTTERYRESULTBYDAYWEB = URL_COMM_HOST_PELLEVEL
			+ "/palottery/outer/jrquery_getAthleticLotteryResultByDayWeb.htm?";
	public static final String URL_FOOT = URL_COMM_HOST_PELLEVEL
			+ "/palottery/outer/jrquery_getAthleticLottery.htm?";
	public static final String URL_UPDATEUSERBYUID2 = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_updateUserByuid2.htm?";
	public static final String URL_LOTTERY_USERBITS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getUserbits.htm?";
	public static final String URL_USERBITSWEB = URL_COMM_HOST_PELLEVEL
			+ "/palottery/lotteryType_getUserbitsWeb.htm?";
	public static final String URL_LOTTERY_PREBETS = URL_COMM_HOST_PELLEVEL
			+ "/palottery/outer/bets_getPrebetsByuid.htm?";
	public static final String URL_FAVORITE_LIST = PA_INTERFACE_HOST + PAFGML
			+ "/favorite/list.p?";

	public static final String PAMOVIE = "/pamovie";
	public static final String paomadengHost = "http://www.portal.example";
	
}
