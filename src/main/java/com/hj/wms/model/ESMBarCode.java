/*
 * Parses a batch barcode once, at construction: Recognition rewrites ASCII 29 separators through
 * ReplaceGS, reads six expiry digits from offset 2, then splits lot and serial at a separator
 * marker or at a trailing "21". Success is set only for non-empty input when no exception escapes
 * the parse; FMaterialId_FNumber and FProduceDate are never filled here.
 */
package com.hj.wms.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**企业批次条码
 * 第2～7位为效期6位，格式 yyMMdd
 * 第10～n位为批号
 **/

public class ESMBarCode {
    /**
     * ReplaceGS inserts this marker, but the replaceAll in Recognition writes the literal "[gs]",
     * so both must stay equal for indexOf to find either kind.
     */
    public static String GSSplit = "[gs]";
    public String FOriginalCode = "";//原始条码
    public String FMaterialId_FNumber = "";
    public String FLot_Text = "";
    public String FSerialNo = "";
    public String FProduceDate = "";
    public String FExpiryDate = "";//效期
    public String FExpiryDateShort = "";//短效期
    public boolean Success = false;

    //初始化
    public ESMBarCode(String Code) {
        FOriginalCode = Code;
        // FSerialNo keeps the raw code whenever recognition stops early, fails or finds no split
        // point.
        FSerialNo = Code;
        Recognition();//执行识别
    }

    private void Recognition() {
        if (FOriginalCode == null || FOriginalCode.equals(""))
            return;
        try {
            FOriginalCode = ReplaceGS(FOriginalCode);
            // Offsets 2 to 7 are read as yyMMdd and formatted as "20yy-MM-dd"; input under eight
            // characters throws here and leaves Success false.
            FExpiryDateShort = FOriginalCode.substring(2, 8);
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMdd");
            sourceFormat.setLenient(false);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Lenient parsing is turned off, so out-of-range digits fail instead of rolling
                // over. A ParseException only leaves FExpiryDate empty, and Success is still
                // set to true.
                FExpiryDate = targetFormat.format(sourceFormat.parse("20" + FExpiryDateShort));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int gsIndex = 0;
            // \p{C} turns any remaining control or other category C characters into the marker
            // too, so indexOf finds the first separator of either kind.
            String marked = FOriginalCode.replaceAll("\\p{C}", "[gs]");
            gsIndex = marked.indexOf(GSSplit);
            if (gsIndex >= 0) {
                // "0125123110ABC123[gs]21SN9" gives lot "ABC123" and serial "ABC123SN9": the
                // serial skips the four-character marker plus two more characters, and a marker
                // before offset 10 throws.
                FLot_Text = marked.substring(10, gsIndex);
                FSerialNo = FLot_Text + marked.substring(gsIndex + 6);
            } else {
                // Otherwise the first "21" from six characters before the end is the split:
                // "0125123110ABC123210042" gives lot "ABC123" and serial "ABC1230042"; with no
                // match Success is still set.
                gsIndex = FOriginalCode.indexOf("21", FOriginalCode.length() - 6);
                if (gsIndex >= 0) {
                    FLot_Text = FOriginalCode.substring(10, gsIndex);
                    FSerialNo = FLot_Text + FOriginalCode.substring(gsIndex + 2);
                }
            }
            Success = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces each char 29 with GSSplit through a round trip over decimal codes, so "AB", char
     * 29, "C" becomes "AB[gs]C"; an empty argument makes Integer.parseInt("") throw
     * NumberFormatException.
     */
    public static String ReplaceGS(String sourceData) {
        String separator = "  ";
        StringBuilder sb = new StringBuilder();

        char[] chars = sourceData.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(Integer.valueOf(chars[i]));
            sb.append(separator);
        }

        int dec;
        StringBuffer result = new StringBuffer();

        String[] codes = sb.toString().split(separator);

        for (int j = 0; j < codes.length; j++) {
            dec = Integer.parseInt(codes[j]);
            if (dec == 29)
                result.append(GSSplit);
            else
                result.append((char) Integer.parseInt(codes[j]));
        }
        return result.toString();
    }

    public String getFExpiryDate() {
        return FExpiryDate;
    }

    public String getFExpiryDateShort() {
        return FExpiryDateShort;
    }

    public String getFLot_Text() {
        return FLot_Text;
    }

    public String getFMaterialId_FNumber() {
        return FMaterialId_FNumber;
    }

    public String getFOriginalCode() {
        return FOriginalCode;
    }

    public String getFProduceDate() {
        return FProduceDate;
    }

    public String getFSerialNo() {
        return FSerialNo;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
    }

    public void setFExpiryDateShort(String FExpiryDateShort) {
        this.FExpiryDateShort = FExpiryDateShort;
    }

    public void setFLot_Text(String FLot_Text) {
        this.FLot_Text = FLot_Text;
    }

    public void setFMaterialId_FNumber(String FMaterialId_FNumber) {
        this.FMaterialId_FNumber = FMaterialId_FNumber;
    }

    public void setFOriginalCode(String FOriginalCode) {
        this.FOriginalCode = FOriginalCode;
    }

    public void setFProduceDate(String FProduceDate) {
        this.FProduceDate = FProduceDate;
    }

    public void setFSerialNo(String FSerialNo) {
        this.FSerialNo = FSerialNo;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
