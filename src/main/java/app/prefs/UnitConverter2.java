/*
 * Unit conversions, plus read-back of the user's stored height and weight. Heights are stored in
 * centimetres and weights in pounds. getHeight, getStoredWeight and getWeight read them through
 * UserPrefs or ZenleNoRepository, convert them to the unit chosen in UserPrefs, and substitute
 * defaults when nothing is stored. The static converters take a mode integer, and any mode they do
 * not handle yields 0.
 */
package app.prefs;

import android.content.Context;

import app.zenleno.ZenleNoRepository;
import util.HeightPair;

import java.math.BigDecimal;

public class UnitConverter2 {
    /**
     * Mode 0 returns the value unchanged and mode 1 converts pounds to kilograms, so 154 lb gives
     * about 69.85 kg.
     */
    public static double toMetricWeight(double a, int a2) {
        double res = 0;

        switch (a2) {
            case 0: // 公斤
                res = a;
                break;
            case 1: // 磅
                res = a / 2.2046226218488;
                break;
        }

        return res;
    }

    /**
     * 1英尺 = 12英寸（in）,1码 = 3英尺 = 36英寸
     */
    public static int inchesToFeet(double a) {
        // Truncates toward zero, so 71.9 inches gives 5 feet.
        return (int) (a / 12);// 英尺：a英寸 / 1 英尺
    }

    /**
     * @param a 单位：英寸
     */
    public static double inchesRemainder(double a) {
        // 不满一英尺的英寸数。例如10英尺6.3英寸，那么6.3英寸就是不满一英尺
        BigDecimal bigDecimal = new BigDecimal(a % 12);
        // The BigDecimal holds the exact binary value of the double. 70.25 inches leaves 10.25,
        // which half-even rounding turns into 10.2.
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_EVEN); // 保留1位小数
        return bigDecimal.doubleValue();
    }

    /**
     * @param a  a
     * @param a2 a2
     * @return res (一般是cm转英寸，也可能是cm -> m）
     */
    public static double toImperialLength(double a, int a2) {
        // Modes 1 and 3 both divide centimetres by 2.54, so 180 gives about 70.87; mode 2 divides
        // by 100.
        double res = 0d;

        switch (a2) {
            case 0:
                res = a;
                break;
            case 1:
                res = a / 2.54d;
                break;
            case 2: // cm
                res = a / 100;//转成米 res: m
                break;
            case 3: // inch
                res = a / 2.54d;//转成英寸 res: 英寸
                break;
        }

        return res;
    }

    public static String formatDecimal(int depth, double decimal) {
        // The BigDecimal is built from the double, so values stored just below a half round down:
        // 2.675 with depth 2 becomes "2.67".
        BigDecimal bigDecimal = new BigDecimal(decimal);
        return bigDecimal.setScale(depth, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static float getHeight(Context ac) {
        // Uses the unforced path, which falls back to gender-based heights.
        return getHeight(ac, false);
    }

    /**
     * 保存的身高为厘米；身高单位不为0时返回英寸，否则返回厘米。
     * 没有保存过身高时返回默认值。
     *
     * @param ac 上下文
     * @return 默认值或用户输入的身高（四舍五入）
     */
    public static float getHeight(Context ac, boolean force) {
        // A missing height reads as -1. Without force the default is 175 cm or 69 in for males and
        // 165 cm or 65 in otherwise. With force it is 165 cm, which converts to 64.96 and rounds
        // to 65 in. A stored 180 cm in inch mode becomes 70.87, rounded to 71.
        float res = UserPrefs.getFloat2(ac, "last_input_height", -1);
        int heightUnit = UserPrefs.getHeightUnit(ac);//非0为英寸
        if (res < 0) {//如果小于0，则获取默认的
            if (!force) {//如果不是强制转换,返回默认
                boolean sex = WorkoutUtils.isGenderMale(ac);// true:男
                if (sex) {
                    if (heightUnit != 0) {
                        res = 69f;//imperial:inch
                    } else {
                        res = 175f;
                    }
                } else {
                    if (heightUnit != 0) {
                        res = 65f;//imperial:inch
                    } else {
                        res = 165f;
                    }
                }
            } else {
                if (heightUnit != 0) {//强制转为imperial:inch
                    res = (float) toImperialLength(165, 3);
                } else {//厘米不转换
                    res = 165f;
                }
            }
        } else {
            if (heightUnit != 0) {//如果是英寸：把厘米转成英寸
                res = (float) toImperialLength(res, 3);
            }
        }
        return Math.round(res);//四舍五入
    }

    /**
     * 保存的值为磅，体重单位为1（公斤）时转为公斤。
     * 没有保存过时默认60公斤。
     * return lb 或 kg
     */
    public static float getStoredWeight(Context ac) {
        // A stored 0 means unset and yields 60 kg, or 132.3 lb after conversion and rounding. A
        // stored 154 lb in kilogram mode yields 69.9.
        float preset = 60f;
        float res = UserPrefs.getTargetWeight(ac);
        int storedUnit = UserPrefs.getWeightUnit(ac);//返回的是1==公斤,0=磅
        if (res == 0) {//没有保存过
            if (storedUnit == 1) {//不转。
                res = preset; //不转换
            } else {
                res = (float) toImperialWeight(preset, 1);//转换
            }
        } else {
            if (storedUnit == 1) {//1为公斤，保存的是磅，就转为公斤
                res = (float) toMetricWeight(res, 1); //转公斤
            }
        }

        res = roundToOneDecimal(res);//四舍五入到小数点1位
        return res;
    }

    /**
     * Mode 0 passes the value through and mode 1 converts kilograms to pounds.
     */
    public static double toImperialWeight(double a, int a2) {
        double res = 0;

        switch (a2) {
            case 0: // 公斤
                res = a;
                break;
            case 1: // 公斤转磅
                res = a * 2.2046226218488;
                break;
        }

        return res;
    }

    /**
     * 将身高四舍五入并限制在[min, max]（厘米）范围内，单位为英寸时范围也换算成英寸。
     *
     * @param fromCmToInch 是否先在厘米和英寸之间换算并切换单位
     */
    public static float clampToRange(float height, int mode, boolean fromCmToInch, int min, int max) {
        // With fromCmToInch the unit flips and the height is converted to match. After rounding,
        // the height is clamped to min and max, which are in centimetres and are converted and
        // rounded when the resulting unit is inches. For example, 180 cm with mode 0, flip on, min
        // 100 and max 250 becomes 71, inside [39, 98].
        int cache = mode;
        if (fromCmToInch) {//如果，输入需要转的
            if (cache == 0) {
                cache = 1;
                height = (float) toImperialLength(height, 3);
            } else {
                cache = 0;
                height = (float) fromImperialLength(height, 3);
            }
        }

        height = Math.round(height);
        if (cache == 0) {
            height = Math.max(Math.min(height, max), min);
        } else {
            height = Math.max(Math.min(height, Math.round(toImperialLength(max, 3))),
                    Math.round(toImperialLength(min, 3)));
        }

        return height;
    }

    public static float getWeight(Context ac) {
        return getWeight(ac, false);
    }

    /**
     * 最新记录的体重为磅，体重单位为1（公斤）时转为公斤；没有记录时返回默认值。
     */
    public static float getWeight(Context ac, boolean abTestWeight) {
        // A latest weight of 0 counts as no record. With abTestWeight the default is 70 kg or
        // 154.3 lb; otherwise the defaults depend on gender and unit. A recorded weight is in
        // pounds and is converted only in kilogram mode.
        float res = 0;
        float w = (float) ZenleNoRepository.INSTANCE.getLatestWeight(ac);
        if (w == 0) {//新手没有记录过体重
            if (abTestWeight) {
                if (UserPrefs.getWeightUnit(ac) == 1) {
                    res = 70f;//kg
                } else {
                    res = (float) toImperialWeight(70f, 1);//lb
                }
            } else {
                int storedUnit = UserPrefs.getWeightUnit(ac);//如果是1==公斤
                boolean isMale = WorkoutUtils.isGenderMale(ac);
                if (storedUnit == 1) {//不转。
                    if (isMale) {//male
                        res = 75f;//kg
                    } else {//female
                        res = 65f;//kg
                    }
                } else {
                    if (isMale) {// male
                        res = 165.4f;//lb
                    } else {//女士默认65kg,也就是143lb
                        res = 143.3f;//女 65公斤 ===》143.3磅
                    }
                }
            }
        } else {// >0 the user had input weight
            res = (float) w;
            int storedUnit = UserPrefs.getWeightUnit(ac);//如果是1==公斤,0=磅
            if (storedUnit == 1) {//1为公斤，记录的是磅，就转为公斤
                res = (float) toMetricWeight(res, 1); //转为公斤
            }
        }
        res = roundToOneDecimal(res);//四舍五入到小数点一位
        return res;
    }

    /**
     * The feet part truncates while the inches part rounds, and an inches part that rounds up to
     * 12.0 carries into the feet, so 71.96 inches gives 6 feet and 0.0 inches.
     */
    public static HeightPair<Integer, Double> toFeetAndInches(double inch) {
        int feet = inchesToFeet(inch);
        double rest = inchesRemainder(inch);
        if (rest >= 12) {
            feet++;
            rest -= 12;
        }
        return new HeightPair<>(feet, rest);
    }

    /**
     * @param a 待处理的，先*10后四舍五入取整，再/10，即保留1位小数
     * @return a
     */
    public static float roundToOneDecimal(float a) {
        //Math.round:四舍五入
        a = Math.round(a * 10) / 10f;

        return a;
    }

    /**
     * @param a  a
     * @param a2 a2==1或3：英寸转cm；a2==2：m转cm
     * @return res
     */
    public static double fromImperialLength(double a, int a2) {
        // Inverse of toImperialLength: modes 1 and 3 multiply inches by 2.54, and mode 2
        // multiplies metres by 100, so 65 inches gives 165.1 cm.
        double res = 0d;

        switch (a2) {
            case 0: // 不转
                res = a;
                break;
            case 1:
                res = a * 2.54d; //cm
                break;
            case 2: // m
                res = a * 100d; //read: cm
                break;
            case 3: // inch
                res = a * 2.54d; //read：cm
                break;
        }

        return res;
    }
}
