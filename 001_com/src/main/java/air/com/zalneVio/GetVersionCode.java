/*
 * Prints the fixed version string 0.1.150 to standard output when run.
 */
package air.com.zalneVio;

public class GetVersionCode {
    public static void main(String[] args ) {
        System.out.println("0.1.150");
    }
}
