package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import org.junit.Test;
import uni.zhixuan.wenzhuan.fragment.HomeFragment;
import uni.zhixuan.wenzhuan.fragment.MyFragment;
import uni.zhixuan.wenzhuan.util.VersionNumber;

public class RulesTest {

    @Test
    public void everyScreenTurnsTenThousandCoinsIntoOneYuanRoundedToCents() throws Exception {
        Method[] rules = {HomeFragment.class.getDeclaredMethod("convertCoinsToYuan", int.class),
                WithdrawalActivity.class.getDeclaredMethod("convertCoinsToYuan", int.class),
                MyFragment.class.getDeclaredMethod("convertCoinsToYuan", int.class)};
        int[] coins = {0, 49, 50, 3856, 12345, 25000};
        double[] yuan = {0.0, 0.0, 0.01, 0.39, 1.23, 2.5};
        for (Method rule : rules) {
            rule.setAccessible(true);
            for (int i = 0; i < coins.length; i++) {
                assertEquals(rule.getName() + "(" + coins[i] + ")", yuan[i], (double) rule.invoke(null, coins[i]), 0);
            }
        }
    }

    private static int compare(String a, String b) {
        return new VersionNumber(a).compareTo(new VersionNumber(b));
    }

    @Test
    public void versionsCompareByNumericParts() {
        assertEquals(1, compare("1.10", "1.9"));
        assertEquals(-1, compare("1.1.2", "1.1.3"));
        assertEquals(1, compare("2", "1.9.9.9"));
        assertEquals(0, compare("1.1", "1.1.0.0"));
        assertEquals(0, compare("1.1.x", "1.1.0"));
        assertEquals(-1, compare("1.1.3-beta", "1.1.2"));
        assertEquals(0, compare("1.1.2.0.7", "1.1.2"));
    }
}
