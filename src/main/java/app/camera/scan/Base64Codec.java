/*
 * Encodes and decodes standard Base64 using two lookup tables that the static initializer fills
 * when the class loads. decode strips whitespace, checks each group of four characters and packs
 * them into three bytes, with the last group handling one or two '=' pad characters. encode works
 * in the opposite direction, turning each three input bytes into four characters and padding the
 * final partial group. Neither method keeps state between calls, but both read the shared public
 * tables.
 */
package app.camera.scan;

public final class Base64Codec {
   
   /**
    * Maps an ASCII code to its 6-bit Base64 value, or -1 if that character is not in the alphabet.
    * decode and isBase64Char depend on it, so changing an entry changes what both accept.
    */
   public static byte[] DECODE_TABLE = new byte[128];
   
   /**
    * Inverse of DECODE_TABLE: a 6-bit value from 0 to 63 indexes its alphabet character.
    */
   public static char[] ENCODE_TABLE = new char[64];

   /**
    * Returns null for null input, for a length other than a multiple of four after whitespace is
    * removed, for any character outside the alphabet, for a misplaced pad, or for pad bits that
    * are not zero. Whitespace-only or empty input gives an empty array.
    */
   public static byte[] decode(String input) {
      if (input == null) {
         return null;
      } else {
         char[] sArr = input.toCharArray();
         // drop whitespace in place, counting the characters that remain
         int usableSize = 0;
         if (sArr != null) {
            for (int sIx = 0; sIx < sArr.length; ++sIx) {
               char chr = sArr[sIx];
               if (chr != ' ' && chr != '\r' && chr != '\n' && chr != '\t') {
                  sArr[usableSize++] = chr;
               }
            }
         }

         // Only space, CR, LF and tab were removed, so any other stray character will also fail
         // this length check or the alphabet check.
         if (usableSize % 4 != 0) {
            return null;
         } else {
            int blockCnt = usableSize / 4;
            if (blockCnt == 0) {
               return new byte[0];
            } else {
               int oIx = 0;
               int sIx = 0;
               // Sized as if every group were full, then copied into a shorter array when the last
               // group has padding.
               byte[] oArr = new byte[blockCnt * 3];

               int block;
               // Every group except the last must be four real alphabet characters, so a '=' here
               // returns null.
               for(block = 0; block < blockCnt - 1; ++block) {
                  char chr1 = sArr[sIx++];
                  if (!isBase64Char(chr1)) {
                     return null;
                  }

                  char chr2 = sArr[sIx++];
                  if (!isBase64Char(chr2)) {
                     return null;
                  }

                  char chr3 = sArr[sIx++];
                  if (!isBase64Char(chr3)) {
                     return null;
                  }

                  char chr4 = sArr[sIx++];
                  if (!isBase64Char(chr4)) {
                     return null;
                  }

                  byte b1 = DECODE_TABLE[chr1];
                  byte b2 = DECODE_TABLE[chr2];
                  byte b3 = DECODE_TABLE[chr3];
                  byte b4 = DECODE_TABLE[chr4];
                  // Indices 19, 22, 5, 46 give (19<<2)|(22>>4)=77, ((22&15)<<4)|((5>>2)&15)=97,
                  // and (5<<6)|46=366, which the byte cast cuts to 110.
                  oArr[oIx++] = (byte)(b1 << 2 | b2 >> 4);
                  oArr[oIx++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                  oArr[oIx++] = (byte)(b3 << 6 | b4);
               }

               // The last group may end in "==" or "=". At this point oIx equals block*3, which is
               // where the tail bytes go.
               char chr1 = sArr[sIx++];
               if (!isBase64Char(chr1)) {
                  return null;
               } else {
                  char chr2 = sArr[sIx++];
                  if (!isBase64Char(chr2)) {
                     return null;
                  } else {
                     byte b1 = DECODE_TABLE[chr1];
                     byte b2 = DECODE_TABLE[chr2];
                     char chr3 = sArr[sIx++];
                     char chr4 = sArr[sIx];
                     if (isBase64Char(chr3) && isBase64Char(chr4)) {
                        byte b3 = DECODE_TABLE[chr3];
                        byte b4 = DECODE_TABLE[chr4];
                        oArr[oIx++] = (byte)(b1 << 2 | b2 >> 4);
                        oArr[oIx++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        oArr[oIx] = (byte)(b3 << 6 | b4);
                        return oArr;
                     } else if (isPadChar(chr3) && isPadChar(chr4)) {
                        // With "==" the group carries 8 bits, so the low 4 bits of the second
                        // character must be zero. For example, index 22 has low bits 6 and is
                        // rejected, while index 16 is accepted.
                        if ((b2 & 15) != 0) {
                           return null;
                        } else {
                           byte[] oArr2 = new byte[block * 3 + 1];
                           System.arraycopy(oArr, 0, oArr2, 0, block * 3);
                           oArr2[oIx] = (byte)(b1 << 2 | b2 >> 4);
                           return oArr2;
                        }
                     } else if (isBase64Char(chr3) && isPadChar(chr4)) {
                        byte b3 = DECODE_TABLE[chr3];
                        // With "=" the group carries 16 bits, so the low 2 bits of the third
                        // character must be zero.
                        if ((b3 & 3) != 0) {
                           return null;
                        } else {
                           byte[] oArr2 = new byte[block * 3 + 2];
                           System.arraycopy(oArr, 0, oArr2, 0, block * 3);
                           oArr2[oIx++] = (byte)(b1 << 2 | b2 >> 4);
                           oArr2[oIx] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                           return oArr2;
                        }
                     } else {
                        // A pad followed by a real character, or a lone pad in third place
                        // combined with anything but the cases above, ends up here.
                        return null;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns null for null input and "" for an empty array. Otherwise the output has four
    * characters for every started three-byte group, so 5 bytes give 40 bits, one full block with
    * 16 bits remaining, and 8 characters.
    */
   public static String encode(byte[] bytes) {
      if(bytes == null) {
         return null;
      } else {
         int numBits = bytes.length * 8;
         if(numBits == 0) {
            return "";
         } else {
            int numBlocks = numBits / 24;
            int remainBits = numBits % 24;
            char[] eArr = new char[(remainBits != 0?1 + numBlocks:numBlocks) * 4];
            
            int sIx;
            int eIx;
            int encodedIndex = 0;
            int byte3;
            byte byte1;
            byte byte2;
            for(sIx = 0, eIx = 0; sIx < numBlocks; ++sIx) {
               byte1 = bytes[eIx++];
               byte2 = bytes[eIx++];
               byte3 = bytes[eIx++];
               byte b4 = (byte)(byte2 & 15);
               byte b3 = (byte)(byte1 & 3);
               // A negative byte sign-extends when shifted, so XOR clears the copied sign bits.
               // For -1, (-1>>2)^192 becomes 0x3F after the cast, which is 63, the unsigned top 6
               // bits. b6 gets the high nibble and b7 the top 2 bits in the same way.
               byte b5 = (byte)((byte1 & -128) == 0?byte1 >> 2:(byte1 >> 2 ^ 192));
               byte b6 = (byte)((byte2 & -128) == 0?byte2 >> 4:(byte2 >> 4 ^ 240));
               byte b7 = (byte)((byte3 & -128) == 0?byte3 >> 6:(byte3 >> 6 ^ 252));
               eArr[encodedIndex++] = ENCODE_TABLE[b5];
               // The second character combines the low 2 bits of byte1 with the high 4 bits of
               // byte2, and the third combines the low 4 bits of byte2 with the top 2 bits of
               // byte3.
               eArr[encodedIndex++] = ENCODE_TABLE[b6 | b3 << 4];
               eArr[encodedIndex++] = ENCODE_TABLE[b4 << 2 | b7];
               eArr[encodedIndex++] = ENCODE_TABLE[byte3 & 63];
            }

            // One leftover byte gives two characters and two '=' pads, and two leftover bytes give
            // three characters and one pad. When remainBits is 0, no tail is written.
            if(remainBits == 8) {
               byte1 = bytes[eIx];
               byte byte6 = (byte)(byte1 & 3);
               byte byte4 = (byte)((byte1 & -128) == 0?byte1 >> 2:(byte1 >> 2 ^ 192));
               eArr[encodedIndex++] = ENCODE_TABLE[byte4];
               eArr[encodedIndex++] = ENCODE_TABLE[byte6 << 4];
               eArr[encodedIndex++] = 61;
               eArr[encodedIndex++] = 61;
            } else if(remainBits == 16) {
               byte1 = bytes[eIx++];
               byte2 = bytes[eIx];
               byte byte5 = (byte)(byte2 & 15);
               byte byte6 = (byte)(byte1 & 3);
               byte byte4 = (byte)((byte1 & -128) == 0?byte1 >> 2:(byte1 >> 2 ^ 192));
               byte byte7 = (byte)((byte2 & -128) == 0?byte2 >> 4:(byte2 >> 4 ^ 240));
               eArr[encodedIndex++] = ENCODE_TABLE[byte4];
               eArr[encodedIndex++] = ENCODE_TABLE[byte7 | byte6 << 4];
               eArr[encodedIndex++] = ENCODE_TABLE[byte5 << 2];
               eArr[encodedIndex++] = 61;
            }

            return new String(eArr);
         }
      }
   }

   public static boolean isBase64Char(char chr) {
      // Characters at or above 128 are rejected before indexing so that the 128-entry table is not
      // overrun. '=' maps to -1, so a pad is not counted as an alphabet character.
      return chr < 128 && DECODE_TABLE[chr] != -1;
   }

   public static boolean isPadChar(char chr) {
      return chr == 61;
   }

   static {
      // Marks every code invalid first, then assigns A–Z to 0–25, a–z to 26–51, 0–9 to 52–61, '+'
      // to 62 and '/' to 63, and builds ENCODE_TABLE as the inverse.
      int arrIx;
      for(arrIx = 0; arrIx < 128; DECODE_TABLE[arrIx++] = -1) {
         ;
      }

      for(arrIx = 90; arrIx >= 65; --arrIx) {
         DECODE_TABLE[arrIx] = (byte)(arrIx - 65);
      }

      for(arrIx = 122; arrIx >= 97; --arrIx) {
         DECODE_TABLE[arrIx] = (byte)(26 + (arrIx - 97));
      }

      for(arrIx = 57; arrIx >= 48; --arrIx) {
         DECODE_TABLE[arrIx] = (byte)(52 + (arrIx - 48));
      }

      DECODE_TABLE[43] = 62;
      DECODE_TABLE[47] = 63;

      for(arrIx = 0; arrIx <= 25; ++arrIx) {
         ENCODE_TABLE[arrIx] = (char)(65 + arrIx);
      }

      arrIx = 0;

      for(int eIx = 26; eIx <= 51; ++eIx) {
         ENCODE_TABLE[eIx] = (char)(97 + arrIx);
         ++arrIx;
      }

      arrIx = 0;

      for(int eIx = 52; eIx <= 61; ++eIx) {
         ENCODE_TABLE[eIx] = (char)(48 + arrIx);
         ++arrIx;
      }

      ENCODE_TABLE[62] = 43;
      ENCODE_TABLE[63] = 47;
   }
}
