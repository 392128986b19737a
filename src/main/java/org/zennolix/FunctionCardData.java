/*
 * Function card model. The constructor stores the process type and fills cards with three of four
 * fixed feature entries: battery, junk, booster and CPU. randomIndexes supplies the picks, three
 * distinct positions in random order.
 */
package org.zennolix;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.FunctionCardBean;
import com.ixvidex.security.view.card.model.BaseCardData;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FunctionCardData extends BaseCardData {
    private AppEntity.ProcessType processType;
    List<FunctionCardBean> cards = new ArrayList<>();

    public FunctionCardData(AppEntity.ProcessType processType) {
        this.processType = processType;
        initCards(processType);
    }

    /**
     * Returns size distinct values from startIndex to endIndex inclusive, in random order, using a
     * partial shuffle over a pool of candidates; it returns null when the range or size check
     * fails.
     */
    public static int[] randomIndexes(int startIndex, int endIndex, int size) {
        int[] indexes = null;
        int count = endIndex - startIndex + 1;
        /**
         * 合法性判断:
         * 起始大于终止 顺序非自增
         * 个数需要随机的数量大于指定范围内的个数
         */
        if (endIndex >= startIndex && size <= count) {

            // 初始化指定范围内的序号
            int index[] = new int[count];

            for (int i = startIndex; i < startIndex + count; i++) {
                index[i - startIndex] = i;
            }

            // 随机生成，与最后一位交换
            indexes = new int[size];
            Random random = new Random();
            for (int i = 0; i < indexes.length; i++) {
                // The modulo uses count before the decrement and the swap uses it after. Example:
                // with pool {0,1,2,3}, count is 4; rIndex 1 gives the value 1, then index[1] takes
                // index[3], so the pool {0,3,2} keeps no duplicates.
                int rIndex = Math.abs(random.nextInt() % count--);
                indexes[i] = index[rIndex];
                index[rIndex] = index[count];
            }
        }
        return indexes;
    }


    /**
     * Appends to cards without clearing it, so each call adds three more entries. The constructor
     * calls it once.
     */
    public void initCards(AppEntity.ProcessType processType) {
        List<FunctionCardBean> list = new ArrayList<>();
        FunctionCardBean batteryCard = new FunctionCardBean(R.string.card_function_battery, R.drawable.card_bottom_battery, 3);
        FunctionCardBean junkCard = new FunctionCardBean(R.string.card_function_junk, R.drawable.card_bottom_clean, 1);
        FunctionCardBean boosterCard = new FunctionCardBean(R.string.card_function_booster, R.drawable.card_bottom_booster, 2);
        FunctionCardBean cpuCard = new FunctionCardBean(R.string.card_function_cpu, R.drawable.card_boottom_cpu_cooling, 4);
        list.add(batteryCard);
        list.add(junkCard);
        list.add(boosterCard);
        list.add(cpuCard);
        // The range 0 to 3 with size 3 always passes the check, so the array is never null here.
        int[] randomArray = randomIndexes(0, 3, 3);
        cards.add(list.get(randomArray[0]));
        cards.add(list.get(randomArray[1]));
        cards.add(list.get(randomArray[2]));
    }

    @Override
    public CardType getType() {
        return CardType.FuncitonCard;
    }

    public AppEntity.ProcessType getProcessType() {
        return processType;
    }

    public List<FunctionCardBean> getCards() {
        return cards;
    }
}
