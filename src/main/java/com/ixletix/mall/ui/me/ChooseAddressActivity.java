/*
 * One screen serves all three levels of an address pick: the "type" extra chooses whether
 * provinces, cities of a province, or areas of a city are read from CityInfoDbHelper into a list
 * of names. Tapping a row either starts another copy of this screen one level deeper, or opens the
 * caller's target activity with the chosen models. Each deeper copy receives the "choose_type" and
 * "activity" extras again, so chooseType decides the level where the chain stops. The area level
 * always ends the chain.
 */
package com.ixletix.mall.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.database.CityInfoDbHelper;
import com.ixletix.mall.model.AreaModel;
import com.ixletix.mall.model.CityModel;
import com.ixletix.mall.model.ProvinceModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.me.adapter.ChooseAddressAdapter;
import com.ixletix.mall.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    
    private ChooseAddressAdapter adapter;
    /**
     * Holds the row labels in the same order as provinces, cities or areas, so a clicked position
     * indexes straight into the model list for the current level.
     */
    private List<String> itemNames = new ArrayList<String>();
    
    // 选择类型（0：省），1：市），2：区）
    private int type;
    // 选择之后的跳转类型（用于多级选择后的跳转）
    private int chooseType = Constants.CHOOSE_TYPE_AREA;
    
    private ProvinceModel province;
    private CityModel city;
    private List<ProvinceModel> provinces;
    private List<CityModel> cities;
    private List<AreaModel> areas;
    
    /**
     * The activity opened once the last level is picked. It is read from the "activity" extra and
     * passed unchanged to each deeper level.
     */
    private Class activityClass;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		init();
		
		setTitleContent("我的地址");
		
		type = getIntent().getIntExtra("type", Constants.TYPE_PROVINCE);
		chooseType = getIntent().getIntExtra("choose_type", Constants.CHOOSE_TYPE_AREA);
		activityClass = (Class) getIntent().getSerializableExtra("activity");
		
		// The names are loaded before the adapter is built, so the list has its rows when the
		// adapter is attached. Any other type value loads nothing and leaves the list empty.
		loadSelection();
		
        setupAdapter();
	}
	
	private void setupAdapter(){
		adapter = new ChooseAddressAdapter(this);
		adapter.setDataList(itemNames);
		listView.setAdapter(adapter);
	}
	
	private void loadSelection(){
		switch (type) {
		case Constants.TYPE_PROVINCE:
			loadProvinces();
			break;
		case Constants.TYPE_CITY:
			// The city level needs the "province" extra. Without it, loadCities dereferences a
			// null province.
			province = (ProvinceModel) getIntent().getSerializableExtra("province");
			loadCities();
			break;
		case Constants.TYPE_AREA:
			province = (ProvinceModel) getIntent().getSerializableExtra("province");
			// The area level needs both "province" and "city". Only the city's id is used for the
			// query; both are passed on when a row is tapped.
			city = (CityModel) getIntent().getSerializableExtra("city");
			loadAreas();
			break;
		default:
			break;
		}
	}
	
	private void loadProvinces(){
		provinces = CityInfoDbHelper.getInstance(this).getAllProvince();
        if (provinces != null) {
            for (ProvinceModel province : provinces) {
                itemNames.add(province.getProvinceName());
            }
        }
	}
	
	private void loadCities(){
        cities = CityInfoDbHelper.getInstance(this).getCitysByProvinceId(province.getProvinceId());
        if (cities != null) {
            for (CityModel city : cities) {
                itemNames.add(city.getCityName());
            }
        }
	}
	
	private void loadAreas(){
        areas = CityInfoDbHelper.getInstance(this).getAreasByCityId(city.getCityId());
        if(areas != null) {
        	// A city with no areas gets one placeholder area, id 0 and named "不限", so the list
        	// always offers a row to tap. The placeholder is added to the list returned by the
        	// helper.
        	if(areas.size() == 0){
        		AreaModel area = new AreaModel();
        		area.setAreaId(0);
        		area.setAreaName("不限");
        		areas.add(area);
        	}
            for (AreaModel area : areas) {
                itemNames.add(area.getAreaName());
            }
        }
	}
	
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
        	switch (type) {
			case Constants.TYPE_PROVINCE:{
				Intent intent;
				// When chooseType is province level, the chain stops here and the tapped province
				// goes straight to the target. Otherwise a city-level copy of this screen opens
				// for that province.
				if(chooseType == Constants.CHOOSE_TYPE_PROVINCE){
					intent = new Intent(ChooseAddressActivity.this, activityClass);
				}else{
					intent = new Intent(ChooseAddressActivity.this, ChooseAddressActivity.class);
					intent.putExtra("type", Constants.TYPE_CITY);
					intent.putExtra("choose_type", chooseType);
					intent.putExtra("activity", activityClass);
				}
				intent.putExtra("province", provinces.get(position));
				startActivity(intent);
			}break;
			case Constants.TYPE_CITY:{
				Intent intent;
				// Either branch passes the current province and the tapped city. Only
				// CHOOSE_TYPE_CITY ends the chain here; any other choose type goes on to the area
				// level.
				if(chooseType == Constants.CHOOSE_TYPE_CITY){
					intent = new Intent(ChooseAddressActivity.this, activityClass);
					intent.putExtra("province", province);
					intent.putExtra("city", cities.get(position));
				}else{
					intent = new Intent(ChooseAddressActivity.this, ChooseAddressActivity.class);
        			intent.putExtra("type", Constants.TYPE_AREA);
        			intent.putExtra("choose_type", chooseType);
					intent.putExtra("activity", activityClass);
				}
    			intent.putExtra("province", province);
    			intent.putExtra("city", cities.get(position));
    			startActivity(intent);
			}break;
			case Constants.TYPE_AREA:{
				// The area level always ends the chain, passing all three chosen models to the
				// target activity.
				Intent intent = new Intent(ChooseAddressActivity.this, activityClass);
    			intent.putExtra("province", province);
    			intent.putExtra("city", city);
    			intent.putExtra("area", areas.get(position));
    			startActivity(intent);
			}break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		
		// Clicks are handled by itemClickListener, which chooses its branch from the type read in
		// onCreate.
		listView.setOnItemClickListener(itemClickListener);
	}
    
	@Override
	public void onClick(View v) {
	}
}
