/*
 * Turns a byte array into a String by XOR-ing each byte with every KEY byte in turn; failures
 * print and return an empty string.
 */
package app.push.core;

import java.nio.charset.Charset;

public class XorCipher {
    // XOR key bytes (placeholder)
    public static byte[] KEY = new byte[]{0, 0, 0, 0, 0, 0};

    static {
        Charset.forName("UTF-8");
    }

    public static String decrypt(byte[] input){
        try{
            byte[] output = new byte[input.length ];
            for(int i=0;i<input.length ;++i){
                output[i] = input[i];
                // Every key byte is applied to each input byte in sequence.
                for(byte k : KEY){
                    output[i] = (byte)(output[i] ^ k) ;
                }
            }
            // Uses the platform default charset.
            return new String(output);
        }catch(Throwable e){
            e.printStackTrace();
        }
        return "";
    }

}
