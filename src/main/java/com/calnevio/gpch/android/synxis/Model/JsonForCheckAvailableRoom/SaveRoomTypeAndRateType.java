/*
 * Pairs a type code with its display name in one small object built through the constructor.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class SaveRoomTypeAndRateType {


    /**
     * The constructor overwrites both initial values with its arguments, so passing null leaves a
     * field null.
     */
    public String TypeCode = "";
    public String TypeName = "";


    public SaveRoomTypeAndRateType(String typeCode, String typeName) {
        TypeCode = typeCode;
        TypeName = typeName;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
