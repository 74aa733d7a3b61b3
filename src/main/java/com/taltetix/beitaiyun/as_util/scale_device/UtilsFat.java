/*
 * Turns one scale measurement into a stored history record. getUserMeasureFatValue takes weight,
 * fat and impedance from the result bean and combines them with the current user's height, sex and
 * clamped age in the shared UtilsCsScaleFat calculator. It reads back the derived values and fills
 * a ModelNewBleHistoryData with them plus the measurement time. The record goes to
 * ModelNewBleHisData_help, after which ConcreteSubject notifies observers. The shared builder must
 * already exist via initCsAlgoBuilderEx, and isMeasureValueIsEmpty is a separate validity check.
 */
package com.taltetix.beitaiyun.as_util.scale_device;

import com.taltetix.beitaiyun.as_enum.ScaleInfo;
import com.taltetix.beitaiyun.as_interface.observer.ConcreteSubject;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHisData_help;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHistoryData;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleUser_help;
import com.taltetix.beitaiyun.as_util.UtilsNumber;
import com.belvavex.btlibrary.ble.bean.CustomBean;
import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.log.ULog;
import com.chipsea.healthscale.CsAlgoBuilderEx;

public class UtilsFat {


	private final static String TAG = "UtilsFat";


	/**
	 * 获取手环、体脂秤测量值>生成历史数据对象
	 *
	 * @param fatResultBean 测量结果，提供体重、脂肪和阻抗值
	 */
	public static void getUserMeasureFatValue(FatResultBean fatResultBean) {

		// Weight and fat are kept exactly as the device reports them. The impedance is what the
		// calculator uses to derive the other values.
		float weight = fatResultBean.getWeight();
		float fat = fatResultBean.getFat();
		float zk = fatResultBean.getResistance();
		// 2. 获取用户信息
		CustomBean mBean = ModelNewBleUser_help.getInstance().getCustomBean();
		// The user profile must be present: calling toString on a null bean would throw before any
		// calculation runs.
		ULog.i(TAG, " 参与计算各种测量值的用户信息 =" + mBean.toString());
		int sex = mBean.getSex();
		int age = mBean.getAge();
		// 3. 年龄超出算法范围时，按最小或最大年龄计算
		if (age < ScaleInfo.SCALE_AGE_MIN.getScaleType()) {
			age = ScaleInfo.SCALE_AGE_MIN.getScaleType();
		} else if (age > ScaleInfo.SCALE_AGE_MAX.getScaleType()) {
			age = ScaleInfo.SCALE_AGE_MAX.getScaleType();
		}

		// These are the exact inputs given to the calculator, with the age already clamped.
		ULog.i(TAG, "传给SDK的参数 身高=" + mBean.getHeight() + "体重=" + weight + "阻抗=" + zk + "性别=" + sex + " 年龄=" + age);

		// 4. 算法库计算

		CsAlgoBuilderEx csAlgoBuilderEx = UtilsCsScaleFat.getInstance().setUserInfo(mBean.getHeight(), weight, sex,
				age, zk);
		// Only the local age variable was clamped and mBean keeps the original, so logging both
		// shows whether clamping happened.
		ULog.i(TAG, "处理前的年齡=" + mBean.getAge());
		ULog.i(TAG, "处理后的年齡=" + age);

		// 5.获取计算结果
		float water = UtilsNumber.saveOneNum(csAlgoBuilderEx.getTFR());
		// Each library result is passed through UtilsNumber.saveOneNum before it is logged or
		// stored.
		float bmr = UtilsNumber.saveOneNum(csAlgoBuilderEx.getBMR());
		// The processed BMR is turned into text and passed to UtilsNumber.giveNum, which produces
		// the integer written to the record.
		int intBmr = UtilsNumber.giveNum(bmr + "");
		float rzzf = UtilsNumber.saveOneNum(csAlgoBuilderEx.getVFR());
		float mousic = UtilsNumber.saveOneNum(csAlgoBuilderEx.getSLM());
		float bone = UtilsNumber.saveOneNum(csAlgoBuilderEx.getMSW());
		float dbz = UtilsNumber.saveOneNum(csAlgoBuilderEx.getPM());
		// Protein comes from the library as a mass. It is replaced by its percentage of the device
		// weight, capped at 100, so the record holds a percent.
		dbz = UtilsCsScaleFat.dbzKgToPer(dbz, fatResultBean.getWeight());

		// BMI is computed locally from the device weight and profile height, not read from the
		// calculator.
		float bmi = UtilsCsScaleFat.getBmi(fatResultBean.getWeight(), mBean.getHeight());
		// The int cast drops any fractional part of the body age.
		int physicalAge = (int) csAlgoBuilderEx.getBodyAge();
		int scour = csAlgoBuilderEx.getScore();
		ULog.i(TAG,
				"计算结果:  体重=" + weight + "  脂肪=" + fat + "  水分=" + water + "  基础代谢=" + intBmr + "  内脏脂肪=" + rzzf + "  肌肉量=" + mousic + "  骨量=" + bone + "  蛋白质=" + dbz + "  BMI="
						+ bmi + "  身体年龄=" + physicalAge + "  得分=" + scour);

		// 生成历史数据
		ModelNewBleHistoryData historyData = new ModelNewBleHistoryData();
		historyData.setWeight(fatResultBean.getWeight());// 体重、脂肪由设备直接提供
		historyData.setFat(fatResultBean.getFat());
		historyData.setWater(water);
		historyData.setBmr(intBmr);
		historyData.setRzzf(rzzf);
		historyData.setMousic(mousic);
		historyData.setBone(bone);
		historyData.setDbz(dbz);
		historyData.setBmi(bmi);
		historyData.setPhysicalAge(physicalAge);
		historyData.setScour(scour);
		// The raw impedance is kept in the record alongside the derived values.
		historyData.setResistance(zk);
		// The record's time fields are copied one by one from the measurement result, not taken
		// from the current clock.
		historyData.setYear(fatResultBean.getYear());
		historyData.setMonth(fatResultBean.getMonth());
		historyData.setDate(fatResultBean.getDate());
		historyData.setHour(fatResultBean.getHour());
		historyData.setMinute(fatResultBean.getMinute());
		historyData.setSecond(fatResultBean.getSecond());
		ULog.i(TAG, " 测量时间 = " + historyData.getOrganizationTime());
		// 6. 保存历史数据并通知观察者
		ModelNewBleHisData_help.getInstance().setCustomBean(historyData);
		ConcreteSubject.getInstance().dataChangeUpdateSqlite();


	}


	/**
	 * 判断测量值是否无效
	 */
	public static boolean isMeasureValueIsEmpty(int age, float fat, float mousic) {
		// A reading counts as invalid when age is under 18, fat is exactly zero, or muscle is 20
		// or less. For example, age 30, fat 22.5 and muscle 20 returns true because of the muscle
		// bound alone.
		if (age < 18 || fat == 0 || mousic <= 20) {
			return true;
		} else {
			return false;
		}
	}


}
