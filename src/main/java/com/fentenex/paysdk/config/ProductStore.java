/*
 * Loads the payment product configuration once per process. It reads hex-encoded encrypted text
 * from assets through MessageHelper, decrypts it with DesCipher, parses the JSON, and keeps the
 * channel, the store key with all whitespace removed, and a list of product items. The constructor
 * does all of this on the first getInstance call. Read, decrypt or parse failures end in an alert
 * dialog and leave the affected fields null.
 */
package com.fentenex.paysdk.config;

import android.content.Context;
import android.util.Log;

import com.fentenex.paysdk.support.DesCipher;
import com.fentenex.paysdk.support.MessageHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品数据，从配置文件解析出来的
 */
public class ProductStore {

	private static ProductStore instance = null;
	
	private Context context;
	
	//channel
	private String channel;
	
	//gooogle play key
	private String gpKey;
	
	//products
	private ArrayList<ProductItem> goods = null;
	
	/**
	 * Only the first caller's context is kept and used for later alerts; later contexts are
	 * ignored.
	 */
	public static ProductStore getInstance(Context context) {
		if(instance == null) {
			instance = new ProductStore(context);
		}
		return instance;
	}
	
	public String getChannel() {
		return this.channel;
	}
	
	public String getGpKey() {
		return this.gpKey;
	}
	
	public ArrayList<ProductItem> getGoods() {
		return this.goods;
	}
	
	private ProductStore(Context context) {
		this.context = context;
		//read encrypted json config from assets and decrypt it
		String configText = MessageHelper.getInstance().readConfigText(context);
		String decryptText = "";

		// A null configText makes hexToBytes throw, and a null result from decryptBytes makes the
		// String constructor throw. Both are caught here and leave decryptText empty.
		try {
			byte[] dbyte = DesCipher.decryptBytes(DesCipher.hexToBytes(configText), "asdfwef5".getBytes());
			decryptText = new String(dbyte);
			Log.i("Logger",decryptText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty decryptText makes the JSONObject constructor throw, which leads to the format
		// alert below.
		try {
			JSONObject jsonObject = new JSONObject(decryptText);

			if(jsonObject.has("Channel")) {
				this.channel = jsonObject.getString("Channel").trim();
			}

			if(jsonObject.has("gpKey")) {
				this.gpKey = jsonObject.getString("gpKey");
				//将字符串中的空格、回车、换行符等全部去掉
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(this.gpKey);
				this.gpKey = m.replaceAll("");
			}

			if(jsonObject.has("gpGoodsData")) {
				JSONArray array = jsonObject.getJSONArray("gpGoodsData");
				// goods stays null when the key is absent or the array is empty, so callers must
				// handle null rather than an empty list.
				if(array != null && array.length() > 0) {
					this.goods = new ArrayList<ProductStore.ProductItem>();
					for(int i=0; i<array.length(); i++) {
						JSONObject jsonChild = array.getJSONObject(i);
						ProductItem item = new ProductItem(jsonChild);
						this.goods.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MessageHelper.getInstance().showAlert(context,  "配置文件错误，格式不对，请检查");
		}
	}
	
	public class ProductItem {
		public String pointId;
		public String productId;
		public String price;
		public String priceCurrencyCode;
		public String title;
		public String description;
		
		public ProductItem(JSONObject jsonObject) {
			// A missing key stops reading at that field, leaving it and all later fields null, yet
			// the item is still added to the list.
			try {
				this.pointId = jsonObject.getString("point_id").trim();
				this.productId = jsonObject.getString("productId").trim();
				this.price = jsonObject.getString("price").trim();
				this.priceCurrencyCode = jsonObject.getString("price_currency_code").trim();
				this.title = jsonObject.getString("title").trim();
				this.description = jsonObject.getString("description").trim();
			} catch (Exception e) {
				e.printStackTrace();
				MessageHelper.getInstance().showAlert(context, "配置文件错误，缺少数据，请检查");
			}
		}
	}
	
}
