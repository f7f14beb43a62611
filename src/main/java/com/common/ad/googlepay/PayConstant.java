/*
 * Holds the catalogue of in-app purchase items as enum constants, each carrying a type code, a
 * product id, a display title, a description, a price string and a sku. Two lookups scan the
 * constants in declaration order: one maps a product id back to its item, the other maps a sku to
 * the product id. Both return the first match, so each payId and each sku must stay unique across
 * the constants.
 */
package com.common.ad.googlepay;

public class PayConstant {
    /**
     * Every constant has type 1 except a_travelfund and a_removeads, which have type 2. In every
     * constant the sku is the same string as the payId.
     */
    public enum PayItem {
        a_xmas4(1,"bubble.tea.sort.boba.diy.sorting.games.xmas4","xmas4","ChristmasPack","9.99","bubble.tea.sort.boba.diy.sorting.games.xmas4"),
        a_xmas3(1,"bubble.tea.sort.boba.diy.sorting.games.xmas3","xmas3","ChristmasPack","2.99","bubble.tea.sort.boba.diy.sorting.games.xmas3"),
        a_xmas2(1,"bubble.tea.sort.boba.diy.sorting.games.xmas2","xmas2","ChristmasPack","4.99","bubble.tea.sort.boba.diy.sorting.games.xmas2"),
        a_xmas1(1,"bubble.tea.sort.boba.diy.sorting.games.xmas1","xmas1","ChristmasPack","1.99","bubble.tea.sort.boba.diy.sorting.games.xmas1"),

        a_weeklypack3(1,"bubble.tea.sort.boba.diy.sorting.games.weeklypack3","weeklypack3","weeklypack3","19.99","bubble.tea.sort.boba.diy.sorting.games.weeklypack3"),
        a_weeklypack2(1,"bubble.tea.sort.boba.diy.sorting.games.weeklypack2","weeklypack2","weeklypack2","9.99","bubble.tea.sort.boba.diy.sorting.games.weeklypack2"),
        a_weeklypack1(1,"bubble.tea.sort.boba.diy.sorting.games.weeklypack1","weeklypack1","weeklypack1","4.99","bubble.tea.sort.boba.diy.sorting.games.weeklypack1"),

        a_dailypack3(1,"bubble.tea.sort.boba.diy.sorting.games.dailypack3","dailypack3","dailypack3","1.99","bubble.tea.sort.boba.diy.sorting.games.dailypack3"),
        a_dailypack2(1,"bubble.tea.sort.boba.diy.sorting.games.dailypack2","dailypack2","dailypack2","4.99","bubble.tea.sort.boba.diy.sorting.games.dailypack2"),
        a_dailypack1(1,"bubble.tea.sort.boba.diy.sorting.games.dailypack1","dailypack1","dailypack1","2.99","bubble.tea.sort.boba.diy.sorting.games.dailypack1"),

        a_travelfund(2,"bubble.tea.sort.boba.diy.sorting.games.travelfund","travelfund","travelfund","14.99","bubble.tea.sort.boba.diy.sorting.games.travelfund"),

        a_monthcard(1,"bubble.tea.sort.boba.diy.sorting.games.monthcard","MonthCard","MonthCard","15.99","bubble.tea.sort.boba.diy.sorting.games.monthcard"),

        a_citypack4(1,"bubble.tea.sort.boba.diy.sorting.games.citypack4","citypack4","citypack","9.99","bubble.tea.sort.boba.diy.sorting.games.citypack4"),
        a_citypack3(1,"bubble.tea.sort.boba.diy.sorting.games.citypack3","citypack3","citypack3","4.99","bubble.tea.sort.boba.diy.sorting.games.citypack3"),
        a_citypack2(1,"bubble.tea.sort.boba.diy.sorting.games.citypack2","citypack2","citypack","1.99","bubble.tea.sort.boba.diy.sorting.games.citypack2"),

        a_adskip3(1,"bubble.tea.sort.boba.diy.sorting.games.adskip3","ADskip3","ADskip","14.99","bubble.tea.sort.boba.diy.sorting.games.adskip3"),
        a_adskip2(1,"bubble.tea.sort.boba.diy.sorting.games.adskip2","ADskip2","ADskip","4.99","bubble.tea.sort.boba.diy.sorting.games.adskip2"),
        a_adskip1(1,"bubble.tea.sort.boba.diy.sorting.games.adskip1","ADskip1","ADskip","1.99","bubble.tea.sort.boba.diy.sorting.games.adskip1"),

        a_sort3(1,"bubble.tea.sort.boba.diy.sorting.games.sort3","sort3","sort","4.99","bubble.tea.sort.boba.diy.sorting.games.sort3"),
        a_sort2(1,"bubble.tea.sort.boba.diy.sorting.games.sort2","sort2","sort","1.99","bubble.tea.sort.boba.diy.sorting.games.sort2"),
        a_sort1(1,"bubble.tea.sort.boba.diy.sorting.games.sort1","sort1","sort","0.99","bubble.tea.sort.boba.diy.sorting.games.sort1"),

        a_magnet3(1,"bubble.tea.sort.boba.diy.sorting.games.magnet3","magnet3","magnet","4.99","bubble.tea.sort.boba.diy.sorting.games.magnet3"),
        a_magnet2(1,"bubble.tea.sort.boba.diy.sorting.games.magnet2","magnet2","magnet","1.99","bubble.tea.sort.boba.diy.sorting.games.magnet2"),
        a_magnet1(1,"bubble.tea.sort.boba.diy.sorting.games.magnet1","magnet1","magnet","0.99","bubble.tea.sort.boba.diy.sorting.games.magnet1"),

        a_removeads(2,"bubble.tea.sort.boba.diy.sorting.games.removeads","removeADS","removeADS","6.99","bubble.tea.sort.boba.diy.sorting.games.removeads"),

        a_citypack1(1,"bubble.tea.sort.boba.diy.sorting.games.citypack1","citypack1","limit offer","0.99","bubble.tea.sort.boba.diy.sorting.games.citypack1"),

        /**
         * New items go before this semicolon. Give each one a payId and a sku that no other item
         * uses, or the lookups below will stop at the earlier entry.
         */
        ;

        public final int type;
        public final String payId;
        public final String title;
        /**
         * Several items share the same description, such as the four xmas items with
         * "ChristmasPack", so des cannot identify an item.
         */
        public final String des;
        /**
         * The price is kept as text, such as "9.99", and nothing here parses it.
         */
        public final String price;
        public final String sku;

        PayItem(int type, String payId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = payId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * The method compares against each constant's payId, which is never null, so a null or
         * unknown product returns null. Callers must handle that null.
         */
        public static PayItem getItemByPayId(String product) {
            for (PayItem item : values()){
                if (item.payId.equals(product)){
                    return item;
                }
            }
            return null;
        }

        /**
         * A miss returns "" instead of null, unlike getItemByPayId. Since every sku equals its
         * payId, a known sku returns the same string. For example,
         * "bubble.tea.sort.boba.diy.sorting.games.sort1" returns itself, while a null sku returns
         * "".
         */
        public static String getProductIdBySku(String sku) {
            for (PayItem item : values()){
                if (item.sku.equals(sku)){
                    return item.payId;
                }
            }
            return "";
        }
    }
}
