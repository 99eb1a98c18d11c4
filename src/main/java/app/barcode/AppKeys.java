package app.barcode;

public class AppKeys {

    /**
     * Public and non-final, so any code can reassign these at runtime.
     */
    public static String tokenA= "YOUR_TOKEN_A";
    public static String tokenB= "YOUR_TOKEN_B";
    public static String tokenC= "YOUR_TOKEN_C";
    public static String tokenD= "YOUR_TOKEN_D";
}
