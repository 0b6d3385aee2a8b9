/*
 * Holds the sell and buy tax rates as static in-memory fractions, 0.05 and 0.10 by default;
 * setters store any value as given.
 */
package net.melvoro.veconomie.data;

public class EconomyConfig {
    private static double sellTax = 0.05;  // 5% par défaut
    private static double buyTax = 0.10;   // 10% par défaut

    public static double getSellTax() { return sellTax; }
    public static double getBuyTax() { return buyTax; }
    public static void setSellTax(double tax) { sellTax = tax; }
    public static void setBuyTax(double tax) { buyTax = tax; }
}
