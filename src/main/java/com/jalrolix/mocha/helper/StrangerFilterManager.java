/*
 * Keeps the stranger-search filter in memory as a process-wide singleton and persists it to the
 * app's shared preferences. The filter covers location, sex, age range and the hide-location flag.
 * Construction loads saved values, builds the location list for the account's country from an
 * embedded JSON table, and marks the saved location as selected. saveFilter writes new values back
 * and calls every registered listener; reset re-reads preferences and rebuilds the list.
 * getFilterText and the age getters turn the stored numbers into display text and query values,
 * with -1 meaning no limit.
 */
package com.jalrolix.mocha.helper;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AddressItem;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Central store for filter settings (location/age/sex), mirrored to SharedPreferences.
 */
public class StrangerFilterManager {
	private static final String TAG = "r0";
	/**
	 * Preference keys shared by loadPreferences and saveFilter; both must use the same keys, or
	 * saved filters are not read back.
	 */
	private static final String PREF_LOCATION 				= "stranger_filter_location";
	private static final String PREF_HIDE_LOCATION 		= "stranger_hide_location";
	private static final String PREF_SEX 					= "stranger_filter_sex";
	private static final String PREF_AGE_MIN 				= "stranger_filter_age_min";
	private static final String PREF_AGE_MAX 				= "stranger_filter_age_max";
	/**
	 * Created lazily by getInstance and never cleared.
	 */
	private static StrangerFilterManager instance;

    private ApplicationController mApplication;
	private SharedPreferences preferences;
	/**
	 * Created on the first addListener, so it stays null until a listener is added; removeListener
	 * and notifyListeners both check for that.
	 */
	private List<OnFilterChangeListener> listeners;

	// Filter settings
	private String location;
	/**
	 * Sex filter as stored: 1 and 0 each pick one sex in getFilterText. Any other value, including
	 * the default -1, means both.
	 */
	private int sex;
	/**
	 * Age bounds as stored. A minimum of 0 and a maximum of 80 or more are the no-limit defaults
	 * that the Value getters map to -1.
	 */
	private int ageMin;
	private int ageMax;
	private boolean hideLocation;
	private Resources mRes;
	/**
	 * Options for the account's country, rebuilt wholesale by loadLocations. Its items are shared
	 * with selectedLocation, and selectDefaultLocation updates their selected flags.
	 */
	private ArrayList<AddressItem> locations = new ArrayList<>();
	/**
	 * Current choice. It is null until selectDefaultLocation runs and is kept as a reference into
	 * locations, while location holds only its id.
	 */
	private AddressItem selectedLocation;
	public interface OnFilterChangeListener {
		void onFilterChanged();
	}

	/**
	 * Preferences must load before locations, because selectDefaultLocation matches the saved
	 * location id against the parsed list.
	 */
	private StrangerFilterManager(ApplicationController mApplication) {
        this.mApplication = mApplication;
		preferences = this.mApplication.getSharedPreferences2();
		mRes = this.mApplication.getResources();
		loadPreferences();
		loadLocations();
	}

	/**
	 * Get singleton instance
	 */
	public static synchronized StrangerFilterManager getInstance(ApplicationController application) {
		// Synchronized, so concurrent first calls create one instance. The application argument is
		// used only on the first call; later calls return the existing instance regardless of it.
		if (instance == null) {
			instance =new StrangerFilterManager(application);
		}
		return instance;
	}

	/** Load locations for the account's country from the embedded JSON */
	private void loadLocations() {
        String countryCode = mApplication.getAccountBusinessSafe().getCountryCode();
		// Clearing first means a parse failure leaves an empty list rather than the previous
		// country's items.
		locations = new ArrayList<>();
        try {
            String LocationJsonLoccode = "{\"UNKNOWN\":[{\"name\":\"All\",\"short_name\":\"ALL\",\"id\":\"-1\"}],\"VN\":[{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"},{\"name\":\"An Giang\",\"short_name\":\"AG\",\"id\":\"A076\"},{\"name\":\"Bà Rịa-Vũng Tàu\",\"short_name\":\"BV\",\"id\":\"V064\"},{\"name\":\"Bạc Liêu\",\"short_name\":\"BL\",\"id\":\"B781\"},{\"name\":\"Bắc Kạn\",\"short_name\":\"BK\",\"id\":\"B281\"},{\"name\":\"Bắc Giang\",\"short_name\":\"BG\",\"id\":\"B240\"},{\"name\":\"Bắc Ninh\",\"short_name\":\"BN\",\"id\":\"B241\"},{\"name\":\"Bến Tre\",\"short_name\":\"BT\",\"id\":\"B075\"},{\"name\":\"Bình Dương\",\"short_name\":\"BD\",\"id\":\"B650\"},{\"name\":\"Bình Định\",\"short_name\":\"BĐ\",\"id\":\"B056\"},{\"name\":\"Bình Phước\",\"short_name\":\"BP\",\"id\":\"B651\"},{\"name\":\"Bình Thuận\",\"short_name\":\"BTh\",\"id\":\"B062\"},{\"name\":\"Cà Mau\",\"short_name\":\"CM\",\"id\":\"C780\"},{\"name\":\"Cao Bằng\",\"short_name\":\"CB\",\"id\":\"C026\"},{\"name\":\"Cần Thơ\",\"short_name\":\"CT\",\"id\":\"C710\"},{\"name\":\"Đà Nẵng\",\"short_name\":\"ĐNa\",\"id\":\"D511\"},{\"name\":\"Đắk Lắk\",\"short_name\":\"ĐL\",\"id\":\"D500\"},{\"name\":\"Đắk Nông\",\"short_name\":\"ĐNo\",\"id\":\"D501\"},{\"name\":\"Điện Biên\",\"short_name\":\"ĐB\",\"id\":\"D230\"},{\"name\":\"Đồng Nai\",\"short_name\":\"ĐN\",\"id\":\"D061\"},{\"name\":\"Đồng Tháp\",\"short_name\":\"ĐT\",\"id\":\"D067\"},{\"name\":\"Gia Lai\",\"short_name\":\"GL\",\"id\":\"G059\"},{\"name\":\"Hà Giang\",\"short_name\":\"HG\",\"id\":\"H019\"},{\"name\":\"Hà Nam\",\"short_name\":\"HNA\",\"id\":\"N351\"},{\"name\":\"Hà Nội\",\"short_name\":\"HAN\",\"id\":\"H004\"},{\"name\":\"Hà Tĩnh\",\"short_name\":\"HT\",\"id\":\"H039\"},{\"name\":\"Hải Dương\",\"short_name\":\"HD\",\"id\":\"H320\"},{\"name\":\"Hải Phòng\",\"short_name\":\"HP\",\"id\":\"H031\"},{\"name\":\"Hậu Giang\",\"short_name\":\"HG\",\"id\":\"H711\"},{\"name\":\"Hòa Bình\",\"short_name\":\"HB\",\"id\":\"H018\"},{\"name\":\"TP Hồ Chí Minh\",\"short_name\":\"SG\",\"id\":\"T008\"},{\"name\":\"Hưng Yên\",\"short_name\":\"HY\",\"id\":\"H321\"},{\"name\":\"Khánh Hòa\",\"short_name\":\"KH\",\"id\":\"K058\"},{\"name\":\"Kiên Giang\",\"short_name\":\"KG\",\"id\":\"K077\"},{\"name\":\"Kon Tum\",\"short_name\":\"KT\",\"id\":\"K060\"},{\"name\":\"Lai Châu\",\"short_name\":\"LC\",\"id\":\"L231\"},{\"name\":\"Lạng Sơn\",\"short_name\":\"LS\",\"id\":\"L025\"},{\"name\":\"Lào Cai\",\"short_name\":\"LCa\",\"id\":\"L020\"},{\"name\":\"Lâm Đồng\",\"short_name\":\"LĐ\",\"id\":\"L063\"},{\"name\":\"Long An\",\"short_name\":\"LA\",\"id\":\"L072\"},{\"name\":\"Nam Định\",\"short_name\":\"NĐ\",\"id\":\"N350\"},{\"name\":\"Nghệ An\",\"short_name\":\"NA\",\"id\":\"N038\"},{\"name\":\"Ninh Bình\",\"short_name\":\"NB\",\"id\":\"N030\"},{\"name\":\"Ninh Thuận\",\"short_name\":\"NT\",\"id\":\"N068\"},{\"name\":\"Phú Thọ\",\"short_name\":\"PT\",\"id\":\"P210\"},{\"name\":\"Phú Yên\",\"short_name\":\"PY\",\"id\":\"P057\"},{\"name\":\"Quảng Bình\",\"short_name\":\"QB\",\"id\":\"Q052\"},{\"name\":\"Quảng Nam\",\"short_name\":\"QNa\",\"id\":\"Q510\"},{\"name\":\"Quảng Ngãi\",\"short_name\":\"QNg\",\"id\":\"Q055\"},{\"name\":\"Quảng Ninh\",\"short_name\":\"QN\",\"id\":\"Q033\"},{\"name\":\"Quảng Trị\",\"short_name\":\"QT\",\"id\":\"Q053\"},{\"name\":\"Sóc Trăng\",\"short_name\":\"ST\",\"id\":\"S079\"},{\"name\":\"Sơn La\",\"short_name\":\"SL\",\"id\":\"S022\"},{\"name\":\"Tây Ninh\",\"short_name\":\"TN\",\"id\":\"T066\"},{\"name\":\"Thái Bình\",\"short_name\":\"TB\",\"id\":\"T036\"},{\"name\":\"Thái Nguyên\",\"short_name\":\"TNg\",\"id\":\"T280\"},{\"name\":\"Thanh Hóa\",\"short_name\":\"TH\",\"id\":\"T037\"},{\"name\":\"Thừa Thiên Huế\",\"short_name\":\"TTH\",\"id\":\"T054\"},{\"name\":\"Tiền Giang\",\"short_name\":\"TG\",\"id\":\"T073\"},{\"name\":\"Trà Vinh\",\"short_name\":\"TV\",\"id\":\"T074\"},{\"name\":\"Tuyên Quang\",\"short_name\":\"TQ\",\"id\":\"T027\"},{\"name\":\"Vĩnh Long\",\"short_name\":\"VL\",\"id\":\"V070\"},{\"name\":\"Vĩnh Phúc\",\"short_name\":\"VP\",\"id\":\"V211\"},{\"name\":\"Yên Bái\",\"short_name\":\"YB\",\"id\":\"Y029\"}],\"KH\":[{\"name\":\"Campuchia\",\"short_name\":\"KH\",\"id\":\"KH\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"LA\":[{\"name\":\"Lào\",\"short_name\":\"LA\",\"id\":\"LA\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"TL\":[{\"name\":\"Đông Timor\",\"short_name\":\"TL\",\"id\":\"TL\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"MZ\":[{\"name\":\"Mozambique\",\"short_name\":\"MZ\",\"id\":\"MZ\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"CM\":[{\"name\":\"Cameroon\",\"short_name\":\"CM\",\"id\":\"CM\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"BI\":[{\"name\":\"Burundi\",\"short_name\":\"BI\",\"id\":\"BI\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"TZ\":[{\"name\":\"Tanzania\",\"short_name\":\"TZ\",\"id\":\"TZ\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"HT\":[{\"name\":\"Haiti\",\"short_name\":\"HT\",\"id\":\"HT\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"PE\":[{\"name\":\"Peru\",\"short_name\":\"PE\",\"id\":\"PE\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}],\"MM\":[{\"name\":\"Myanmar\",\"short_name\":\"MM\",\"id\":\"MM\"},{\"name\":\"Việt Nam\",\"short_name\":\"VN\",\"id\":\"VN\"}]}";
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(LocationJsonLoccode).getAsJsonObject();
            JsonArray jArray;
            // Countries missing from the table fall back to the UNKNOWN entry, so the list comes
            // from the table whenever parsing succeeds.
            if (root.has(countryCode)) {
                jArray = root.getAsJsonArray(countryCode);
                locations = parseLocations(jArray);
            } else {
                jArray = root.getAsJsonArray("UNKNOWN");
                locations = parseLocations(jArray);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
		// Runs even after an exception, against whatever list was built.
		selectDefaultLocation();
	}

	/** Parse locations from a JSON array */
	private ArrayList<AddressItem> parseLocations(JsonArray arr) {
		// Gson maps each array element to an AddressItem by field name, and each item then gets a
		// local name from ParseUtils.convertText. An exception part-way stops the loop and returns
		// the items added so far; a null array gives an empty list.
		ArrayList<AddressItem> locations = new ArrayList<>();
		try {
			if (arr != null) {
				int size = arr.size();
				Gson gson = new Gson();
				for (int i = 0; i < size; i++) {
					JsonElement obj = arr.get(i);
					AddressItem item = gson.fromJson(obj, AddressItem.class);
					String localName = ParseUtils.getInstance().convertText(item.getName());
					item.setLocalName(localName);
					locations.add(item);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return locations;
	}

	/** Add filter change listener */
	public void addListener(OnFilterChangeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		// Null listeners and ones already registered (compared by equals) are ignored, so each
		// listener is notified once per change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Get max age (-1 if no limit) */
	public int getAgeMaxValue() {
		// 80 is the top of the range and means no upper limit: 80 or 95 give -1, while 45 gives
		// 45.
		return ageMax >= 80 ? -1 : ageMax;
	}

	/** Get min age (-1 if no limit) */
	public int getAgeMinValue() {
		// Any minimum at or below 0 means no lower limit: 0 gives -1, while 18 gives 18.
		return ageMin <= 0 ? -1 : ageMin;
	}

	/** Get filter text for display */
	public String getFilterText(boolean isNearbyTab) {
		// On the nearby tab the text is nearby plus sex, with no trailing separator and no ages.
		// On the other tab it is location, sex and the formatted age range, with each of the first
		// two parts followed by ", ". For example, location X, sex 1 and ages 18 to 80 give "X, "
		// + male text + ", " + filter_format(18, 80).
		StringBuilder builder = new StringBuilder();
		if (isNearbyTab) {
			builder.append(mRes.getString(R.string.nearby));
			builder.append(", ");
		} else if(getSelectedLocation() != null){
			builder.append(getSelectedLocation().getName());
			builder.append(", ");
		}
		
		// Show sex
		if (getSex() == 1) {
			if(!isNearbyTab) {
				builder.append(mRes.getString(R.string.sex_male));
				builder.append(", ");
			}else{
				builder.append(mRes.getString(R.string.sex_male));
			}
		} else if (getSex() == 0) {
			if(!isNearbyTab) {
				builder.append(mRes.getString(R.string.sex_female));
				builder.append(", ");
			}else{
				builder.append(mRes.getString(R.string.sex_female));
			}
		} else {
			// Any sex value other than 0 or 1 is shown as both, joined with a slash.
			builder.append(mRes.getString(R.string.sex_male));
			builder.append("/");
			if(!isNearbyTab) {
				builder.append(mRes.getString(R.string.sex_female));
				builder.append(", ");
			}else{
				builder.append(mRes.getString(R.string.sex_female));
			}
		}

		// Show age range
		if (!isNearbyTab) {
            int ageMinValue = ageMin;
            // A stored minimum of exactly 60 is displayed as 61. Other values are shown as stored,
            // and the maximum is never adjusted here.
            if(ageMin == 60) {
                ageMinValue = 61;
            }

            builder.append(mRes.getString(R.string.filter_format, ageMinValue, getAgeMax()));
		}

		return builder.toString();
	}

	public ArrayList<AddressItem> getLocations() { return locations; }

	/** Get max age */
	public int getAgeMax() {
		return ageMax;
	}

	/** Get min age */
	public int getAgeMin() {
		return ageMin;
	}

	/** Load preferences from storage */
	public void loadPreferences() {
		// Defaults when nothing is saved: location is the account's country code, sex is -1
		// (both), ages run from 0 to 80, and location is not hidden.
		location = preferences.getString(PREF_LOCATION, mApplication.getAccountBusinessSafe().getCountryCode());
		sex = preferences.getInt(PREF_SEX, -1);
		hideLocation = preferences.getBoolean(PREF_HIDE_LOCATION, false);
		ageMin = preferences.getInt(PREF_AGE_MIN, 0);
		ageMax = preferences.getInt(PREF_AGE_MAX, 80);
	}

	/** Reload preferences and locations */
	public void reset() {
		// Clearing the selection lets selectDefaultLocation fall back to the first item when the
		// saved id is not in the new list. Otherwise an item from the old list would stay
		// selected.
		selectedLocation = null;
		loadPreferences();
		loadLocations();
	}

	/** Remove listener */
	public void removeListener(OnFilterChangeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void setSelectedLocation (AddressItem item) {
		this.selectedLocation = item;
	}

	public AddressItem getSelectedLocation() { return selectedLocation; }

	public String getLocation() {
		return location;
	}

	public int getSex() {
		return sex;
	}

	public void selectDefaultLocation() {
		// Each item whose id equals location is marked selected and becomes selectedLocation, so
		// with duplicate ids the last one wins. All other items are unmarked.
		for (AddressItem item : locations) {
			if (location.equals(item.getId())) {
                selectedLocation = item;
				selectedLocation.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		// With no match and no earlier selection, the first item is chosen, so the list needs at
		// least one entry here.
		if (selectedLocation == null) {
			selectedLocation = locations.get(0);
			selectedLocation.setSelected(true);
		}
	}

	public boolean isHideLocation() {
		return hideLocation;
	}

	/** Notify all listeners */
	public void notifyListeners() {
		if (listeners != null) {
			// Callbacks run synchronously on the calling thread, in registration order. A listener
			// must not add or remove listeners from inside onFilterChanged, because the list is
			// being iterated.
			for (OnFilterChangeListener listener : listeners) {
				listener.onFilterChanged();
			}
		}
	}

	/** Save filter settings */
	public void saveFilter(AddressItem selectedLocation, int sex, int ageMin, int ageMax, boolean hideLocation) {
		// selectedLocation must be non-null, since its id becomes the stored location string.
		this.selectedLocation = selectedLocation;
		this.location = this.selectedLocation.getId();
		this.sex = sex;
		this.ageMin = ageMin;
		this.ageMax = ageMax;
		this.hideLocation = hideLocation;

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_LOCATION, location);
		editor.putInt(PREF_SEX, this.sex);
		editor.putInt(PREF_AGE_MIN, this.ageMin);
		editor.putInt(PREF_AGE_MAX, this.ageMax);
		editor.putBoolean(PREF_HIDE_LOCATION, hideLocation);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		// Listeners notified next therefore already see the new values, both in the fields and in
		// the preferences.
		editor.apply();

		// Notify listeners
		notifyListeners();
	}
}
