/*
 * Holds a card's identity and signing values together with display settings and three integer type
 * selectors. The constructor gives defaults only to the display and type fields. Each identity
 * field starts null until its setter is called. Every getter and setter reads or writes one field
 * directly, with no checks or conversion, so callers must validate values themselves.
 */
package com.pelronor.hybird.module.mdescc;

public class CardMsg {
    /**
     * Identity and signing values. None has a default, so each getter returns null until the
     * matching setter has run.
     */
    private String openID;
    private String phoneNum;
    private String signNo;
    private String cardNum;
    private String cardName;
    private String cardArea;
    private String signSeq;
    private String historyFlag;
    /**
     * Kept as a String rather than a boolean, so getIsIndep returns whatever text was stored.
     */
    private String isIndep;
    private String sign;

    /**
     * Display settings and type selectors. Unlike the identity fields, all of these are given
     * values by the constructor.
     */
    private String titleColor;
    private String textColor;
    private boolean isBright;
    private String backColor;
    private boolean isBackSupport;
    private int sceneType;
    private int sdkType;
    private int envType;

    /**
     * Defaults: both booleans true, all three type ints 0, and backColor the empty string rather
     * than null. The two color strings differ in length, "#666F78" with six hex digits and
     * "#ffffffff" with eight, so code reading them sees both forms.
     */
    public CardMsg() {
        titleColor = "#666F78";
        textColor = "#ffffffff";
        isBright = true;
        backColor = "";
        isBackSupport = true;
        sceneType = 0;
        sdkType = 0;
        envType = 0;
    }

    public String getOpenID() {
        return this.openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getIsIndep() {
        return this.isIndep;
    }

    public void setIsIndep(String isIndep) {
        this.isIndep = isIndep;
    }

    /**
     * Boolean accessors drop the "is" prefix in their setters: isBright pairs with setBright, and
     * isBackSupport with setBackSupport.
     */
    public boolean isBright() {
        return this.isBright;
    }

    public void setBright(boolean bright) {
        this.isBright = bright;
    }

    public String getBackColor() {
        return this.backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSceneType() {
        return this.sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSdkType() {
        return this.sdkType;
    }

    public boolean isBackSupport() {
        return this.isBackSupport;
    }

    public void setBackSupport(boolean backSupport) {
        this.isBackSupport = backSupport;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getEnvType() {
        return this.envType;
    }

    /**
     * Accepts any int. No range is enforced here, and the same holds for setSceneType and
     * setSdkType.
     */
    public void setEnvType(int envType) {
        this.envType = envType;

    }

    public String getCardNum() {
        return this.cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardName() {
        return this.cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardArea() {
        return this.cardArea;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    public String getSignSeq() {
        return this.signSeq;
    }

    public void setSignSeq(String signSeq) {
        this.signSeq = signSeq;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getHistoryFlag() {
        return this.historyFlag;
    }

    public void setHistoryFlag(String historyFlag) {
        this.historyFlag = historyFlag;
    }

    public String getSignNo() {
        return this.signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Returns the eight-digit default until setTextColor replaces it.
     */
    public String getTextColor() {
        return this.textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
