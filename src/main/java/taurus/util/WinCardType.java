/*
 * Holds one winning-hand category as an integer code, with a value and a score, and turns it into
 * a TObject. Callers build it with the constructor and may assign the public opcard array
 * afterwards before calling toTObject. Type and value are always written, opcard only on request
 * and once it is set, and score is never written to the object or to toString.
 */
package taurus.util;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class WinCardType {

	public static final int QIXIAODUI = 1;// 七小对
	public static final int JIANGJIANGHU = 2;// 将将胡
	public static final int QINGYISE = 3;// 清一色
	public static final int PENGPENGHU = 4;// 碰碰胡
	public static final int GANGSHANGHUA = 5;// 杠上开花
	public static final int GANGSHANGPAO = 6;// 杠上炮
	public static final int QUANQIUREN = 7;// 全球人
	public static final int HAIDI = 8;// 海底捞月
	public static final int HAIDIPAO = 9;// 海底炮
	public static final int QIANG_GANG_HU = 10;// 抢杠胡
	public static final int XIAOHU = 11; // 小胡
	public static final int TYPE_TIANHU = 12;// 天胡

	public static final int TYPE_TIANTINGHU = 13;// 天听胡
	public static final int TYPE_MENQING = 14;// 门清

	public static final int TYPE_LIULIUSHUN = 21;// 六六顺
	public static final int TYPE_DASIXI = 22;// 大四喜
	public static final int TYPE_QUEYISE = 23;// 缺一色
	public static final int TYPE_BANBANHU = 24;// 板板胡
	public static final int TYPE_JIEJIEGAO = 25;// 节节高
	public static final int TYPE_SANTONG = 26;// 三同
	public static final int TYPE_YIZHIHUA = 27;// 一枝花

	public static final int WIN_TYPE_SCORE = 7;

	public static final int WIN_PING_TYPE_SCORE = 3;

	public int type;
	public int value;
	/**
	 * The constructor does not set this, so it stays null until a caller assigns it, and toTObject
	 * leaves it out while it is null.
	 */
	public ITArray opcard;
	public int score;

	public WinCardType(int type, int value, int score) {
		this.type = type;
		this.value = value;
		this.score = score;
	}

	public ITObject toTObject() {
		return toTObject(false);
	}

	/**
	 * The no-argument overload passes false, so its result holds just the "type" and "value" keys;
	 * passing true adds "opcard" only if the array has been assigned.
	 */
	public ITObject toTObject(boolean is_opcard) {
		ITObject obj = TObject.newInstance();
		obj.putInt("type", type);
		obj.putInt("value", value);
		if (is_opcard && opcard != null) {
			obj.putTArray("opcard", opcard);
		}
		return obj;
	}

	@Override
	public String toString() {
		return "type:" + type + " value:" + value;
	}
}
