package com.zenritec.mobile.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenritec.mobile.cityselect.CityBeans;
import com.zenritec.mobile.entities.AppHomeTopic;
import com.zenritec.mobile.entities.AppInformationVo;
import com.zenritec.mobile.entities.BalanceVo;
import com.zenritec.mobile.entities.CategoryVo;
import com.zenritec.mobile.entities.CertVo;
import com.zenritec.mobile.entities.ConsultationVo;
import com.zenritec.mobile.entities.CouponVo;
import com.zenritec.mobile.entities.FavoriteVo;
import com.zenritec.mobile.entities.GroupDetailVo;
import com.zenritec.mobile.entities.GroupMemberVo;
import com.zenritec.mobile.entities.GroupProductList;
import com.zenritec.mobile.entities.GroupShareVo;
import com.zenritec.mobile.entities.ImprestVo;
import com.zenritec.mobile.entities.LaBles;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.entities.LotteryVo;
import com.zenritec.mobile.entities.MyGroupListVo;
import com.zenritec.mobile.entities.OperationResultVo;
import com.zenritec.mobile.entities.OrderVo;
import com.zenritec.mobile.entities.PointVo;
import com.zenritec.mobile.entities.ProductDetailVo;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.entities.RegisterOptVo;
import com.zenritec.mobile.entities.ShouHuoDiZhi;
import com.zenritec.mobile.entities.SignInVo;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.exceptions.HiDataException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the replies of the .ashx shop API (AppShopHandler.ashx?action=...) into entities.
 * No method here reads the api host's {code,message,data} replies.
 *
 * Every reply is one JSON object. Entity keys are the entities' field names, case as declared
 * (Gson); unknown keys are ignored, absent ones keep the field default.
 * - Error (any method): {"ErrorResponse":{"ErrorCode":int,"ErrorMsg":"..."}} -> HiDataException(ErrorCode,
 *   ErrorMsg). 107 = session invalid / not logged in; 100 = product deleted (AddPackagToCart).
 * - Bad JSON, or a key below missing/null -> HiDataException(ERROR_RESULT_UNKNOW = -100, "数据解析出错").
 * - A String field given a JSON array/object keeps its JSON text (CategoryVo.subCategories).
 *
 * Reply shapes ("X" = object with the fields of entities.X, "[X]" = array of those,
 * "Page<X>" = {"TotalCount":int all records,"CurrentCount":int records in this page,"Data":[X]}):
 * - getAppInformation                  {"Result":AppInformationVo}
 * - home data (action=getHomeData), all of these read the same reply:
 *     {"Result":{"AppCategoryTemplateStatus":int,"IsSupportMQService":bool,"IsOpenSupplier":bool,
 *      "IsOpenAppPromoteCoupons":bool,"AppPromoteCouponsAmount":number,"HomeTopicVersion":"..",
 *      "HomeTopicPath":"<url of the topic reply>","HomeItems":[ProductVo],"RegisterOpt":RegisterOptVo}}
 * - getAppHomeTopic (at HomeTopicPath)  {"Result":[AppHomeTopic]}   (AppHomeTopic: type, dataset:[{title,pic,link,showtitle}])
 * - getHomeSignIn                      {"Result":SignInVo}
 * - getGuessLikeItems                  {"Result":[ProductVo]}
 * - getCategories, getAllCategories    {"Result":[CategoryVo]}; each category has "subCategories":[CategoryVo]
 *                                      (always present, [] if none; kept as JSON text, nests further)
 * - getSubCategories(text)             a bare array [CategoryVo] (a CategoryVo.subCategories text)
 * - getProducts                        {"Result":Page<ProductVo>}
 * - getLaBles (GetSubCategories)       {"Result":[{"Cid":"..","Name":".."}]}
 * - getCertProducts                    {"Result":[CertVo]} (the whole cart)
 * - getProductDetail                   {"Result":ProductDetailVo} (ProductStandardValueVo.hasImage must be set)
 * - getProductCoupons(text)            NOT JSON: ProductDetailVo.CouponContent, one coupon per line ("\r\n"),
 *                                      "Id,Condition,Time,OrderUseLimit,Price" (no commas inside fields)
 * - getOrderList                       {"Result":Page<OrderVo>}: Data = display rows, one per product/gift line,
 *                                      each carrying its order's fields; an order's first row HasHeader:true,
 *                                      last row HasFooter:true, gift rows isGift:true; CurrentCount counts orders
 * - getPoint / getPoints (same reply)  {"Result":{"TotalPoints":"..", + Page<PointVo>}}
 * - getImprestList                     {"Result":Page<ImprestVo>}
 * - getFavoriteList                    {"Result":Page<FavoriteVo>}
 * - getGroupProductList                {"Result":Page<GroupProductList>}
 * - getUserBalance                     {"Result":BalanceVo}
 * - getUserInfo                        {"Result":UserInfoVo}
 * - getLotteryResult                   {"Result":LotteryVo}
 * - getGroupProductDetail              {"Result":GroupDetailVo}
 * - getGroupMember                     {"Result":GroupMemberVo}
 * - getGroupShareDetial                {"Result":GroupShareVo}
 * - getMyGroupList                     {"Result":MyGroupListVo}
 * - getShouHuoDiZhi                    {"Result":[ShouHuoDiZhi]}
 * - getConsultationList                {"Result":[ConsultationVo]} (the member's own consultations)
 * - getShengshiXianAddress             the whole reply as cityselect.CityBeans: {"Result":[province...]}
 * - operations (addShouHuoDiZhi, deleteShouHuoDiZhi, getAdvanceOpenResult, getCancelOrderResult,
 *   getDeleteFavoriteResult, getTakeCouponResult, getOperationResult, getOperationResult2)
 *                                      {"Success":{"Status":bool,"Msg":".."}} -> Status
 * - getOperationResult1                same reply -> OperationResultVo{Success=Status, Message=Msg}
 */
public class DataParser {
	private static final String RESULT = "Result";
	private static final String SUCCESS = "Success";

	private static final Gson gson = new GsonBuilder().registerTypeAdapter(String.class,
			(JsonDeserializer<String>) (e, t, c) -> e.isJsonPrimitive() ? e.getAsString() : e.toString()).create();

	private static HiDataException error(int code, String msg) {
		HiDataException e = new HiDataException();
		e.ErrorCode = code;
		e.Message = msg;
		return e;
	}

	/** Reads the value at path (object keys from the root) as type; throws the reply's ErrorResponse. */
	private static <T> T read(String json, Type type, String... path) throws HiDataException {
		try {
			JsonElement e = new JsonParser().parse(json);
			JsonObject err = e.isJsonObject() ? e.getAsJsonObject().getAsJsonObject("ErrorResponse") : null;
			if (err != null)
				throw error(err.get("ErrorCode").getAsInt(), err.get("ErrorMsg").getAsString());
			for (String key : path)
				e = e.getAsJsonObject().get(key);
			T t = gson.fromJson(e, type);
			if (t != null)
				return t;
		} catch (RuntimeException ignored) {
		}
		throw error(HiDataException.ERROR_RESULT_UNKNOW, "数据解析出错");
	}

	private static Type listOf(Type item) {
		return TypeToken.getParameterized(ArrayList.class, item).getType();
	}

	private static Type pageOf(Type item) {
		return TypeToken.getParameterized(ListResultVo.class, item).getType();
	}

	private static boolean status(String json) throws HiDataException {
		return read(json, boolean.class, SUCCESS, "Status");
	}

	public static AppInformationVo getAppInformation(String json) throws HiDataException {
		return read(json, AppInformationVo.class, RESULT);
	}

	public static int AppCategoryTemplateStatus(String json) throws HiDataException {
		return read(json, int.class, RESULT, "AppCategoryTemplateStatus");
	}

	public static double AppPromoteCouponsAmount(String json) throws HiDataException {
		return read(json, double.class, RESULT, "AppPromoteCouponsAmount");
	}

	public static boolean IsOpenAppPromoteCoupons(String json) throws HiDataException {
		return read(json, boolean.class, RESULT, "IsOpenAppPromoteCoupons");
	}

	public static boolean IsOpenSupplier(String json) throws HiDataException {
		return read(json, boolean.class, RESULT, "IsOpenSupplier");
	}

	public static boolean isSupportMQService(String json) throws HiDataException {
		return read(json, boolean.class, RESULT, "IsSupportMQService");
	}

	public static RegisterOptVo getRegisterOpt(String json) throws HiDataException {
		return read(json, RegisterOptVo.class, RESULT, "RegisterOpt");
	}

	public static SignInVo getHomeSignIn(String json) throws HiDataException {
		return read(json, SignInVo.class, RESULT);
	}

	public static String getHomeTopicPath(String json) throws HiDataException {
		return read(json, String.class, RESULT, "HomeTopicPath");
	}

	public static String getHomeTopicVersion(String json) throws HiDataException {
		return read(json, String.class, RESULT, "HomeTopicVersion");
	}

	public static List<AppHomeTopic> getAppHomeTopic(String json) throws HiDataException {
		return read(json, listOf(AppHomeTopic.class), RESULT);
	}

	public static List<ProductVo> getHomeItems(String json) throws HiDataException {
		return read(json, listOf(ProductVo.class), RESULT, "HomeItems");
	}

	public static List<ProductVo> getGuessLikeItems(String json) throws HiDataException {
		return read(json, listOf(ProductVo.class), RESULT);
	}

	public static List<CategoryVo> getCategories(String json) throws HiDataException {
		return read(json, listOf(CategoryVo.class), RESULT);
	}

	public static List<CategoryVo> getAllCategories(String json) throws HiDataException {
		return read(json, listOf(CategoryVo.class), RESULT);
	}

	public static List<CategoryVo> getSubCategories(String json) throws HiDataException {
		return read(json, listOf(CategoryVo.class));
	}

	public static ListResultVo<ProductVo> getProducts(String json) throws HiDataException {
		return read(json, pageOf(ProductVo.class), RESULT);
	}

	public static ListResultVo<GroupProductList> getGroupProductList(String json) throws HiDataException {
		return read(json, pageOf(GroupProductList.class), RESULT);
	}

	public static ListResultVo<OrderVo> getOrderList(String json) throws HiDataException {
		return read(json, pageOf(OrderVo.class), RESULT);
	}

	public static ListResultVo<PointVo> getPoints(String json) throws HiDataException {
		return read(json, pageOf(PointVo.class), RESULT);
	}

	public static ListResultVo<ImprestVo> getImprestList(String json) throws HiDataException {
		return read(json, pageOf(ImprestVo.class), RESULT);
	}

	public static ListResultVo<FavoriteVo> getFavoriteList(String json) throws HiDataException {
		return read(json, pageOf(FavoriteVo.class), RESULT);
	}

	public static List<ConsultationVo> getConsultationList(String json) throws HiDataException {
		return read(json, listOf(ConsultationVo.class), RESULT);
	}

	public static List<CertVo> getCertProducts(String json) throws HiDataException {
		return read(json, listOf(CertVo.class), RESULT);
	}

	/** Lines of "Id,Condition,Time,OrderUseLimit,Price"; lines with fewer fields (blank ones) are skipped. */
	public static List<CouponVo> getProductCoupons(String text) {
		List<CouponVo> list = new ArrayList<>();
		if (text == null)
			return list;
		for (String line : text.split("\r?\n")) {
			String[] f = line.split(",");
			if (f.length < 5)
				continue;
			CouponVo vo = new CouponVo();
			vo.Id = Integer.parseInt(f[0].trim());
			vo.Condition = f[1];
			vo.Time = f[2];
			vo.OrderUseLimit = Double.parseDouble(f[3]);
			vo.Price = Double.parseDouble(f[4]);
			list.add(vo);
		}
		return list;
	}

	public static ProductDetailVo getProductDetail(String json) throws HiDataException {
		return read(json, ProductDetailVo.class, RESULT);
	}

	public static String getPoint(String json) throws HiDataException {
		return read(json, String.class, RESULT, "TotalPoints");
	}

	public static BalanceVo getUserBalance(String json) throws HiDataException {
		return read(json, BalanceVo.class, RESULT);
	}

	public static UserInfoVo getUserInfo(String json) throws HiDataException {
		return read(json, UserInfoVo.class, RESULT);
	}

	public static LotteryVo getLotteryResult(String json) throws HiDataException {
		return read(json, LotteryVo.class, RESULT);
	}

	public static ArrayList<LaBles> getLaBles(String json) throws HiDataException {
		return read(json, listOf(LaBles.class), RESULT);
	}

	public static GroupDetailVo getGroupProductDetail(String json) throws HiDataException {
		return read(json, GroupDetailVo.class, RESULT);
	}

	public static GroupMemberVo getGroupMember(String json) throws HiDataException {
		return read(json, GroupMemberVo.class, RESULT);
	}

	public static GroupShareVo getGroupShareDetial(String json) throws HiDataException {
		return read(json, GroupShareVo.class, RESULT);
	}

	public static MyGroupListVo getMyGroupList(String json) throws HiDataException {
		return read(json, MyGroupListVo.class, RESULT);
	}

	public static CityBeans getShengshiXianAddress(String json) throws HiDataException {
		return read(json, CityBeans.class);
	}

	public static List<ShouHuoDiZhi> getShouHuoDiZhi(String json) throws HiDataException {
		return read(json, listOf(ShouHuoDiZhi.class), RESULT);
	}

	public static boolean addShouHuoDiZhi(String json) throws HiDataException {
		return status(json);
	}

	public static boolean deleteShouHuoDiZhi(String json) throws HiDataException {
		return status(json);
	}

	public static boolean getAdvanceOpenResult(String json) throws HiDataException {
		return status(json);
	}

	public static boolean getCancelOrderResult(String json) throws HiDataException {
		return status(json);
	}

	public static boolean getDeleteFavoriteResult(String json) throws HiDataException {
		return status(json);
	}

	public static boolean getTakeCouponResult(String json) throws HiDataException {
		return status(json);
	}

	public static boolean getOperationResult(String json) throws HiDataException {
		return status(json);
	}

	public static OperationResultVo getOperationResult1(String json) throws HiDataException {
		OperationResultVo vo = new OperationResultVo();
		vo.Success = status(json);
		vo.Message = read(json, String.class, SUCCESS, "Msg");
		return vo;
	}

	public static boolean getOperationResult2(String json) throws HiDataException {
		return status(json);
	}
}
