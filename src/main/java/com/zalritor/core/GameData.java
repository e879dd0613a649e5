package com.zalritor.core;

import java.util.Random;

public class GameData {
    private String strSolution, strPicName, strExtraLetters;
    private String strCopyrightPhoto1, strCopyrightPhoto2, strCopyrightPhoto3;
    private int nPack, nLevel;
    private String strLinkPhoto1, strLinkPhoto2, strLinkPhoto3;

	public GameData() {
	}

    public String getCopyString(int pic) {
        String strCopy = "";
        switch (pic) {
            case 1:
                strCopy = strCopyrightPhoto1;
                break;
            case 2:
                strCopy = strCopyrightPhoto2;
                break;
            case 3:
                strCopy = strCopyrightPhoto3;
                break;
            default:
                break;
        }
        return strCopy;
    }

    /**
     * Counts inner spaces, because setStrSolution only trims the ends.
     */
    public int getSolutionLength() {
        return strSolution.length();
    }

    public String getSolution() {
        return strSolution;
    }

    /**
     * Shuffles only the first 12 characters of the pool, so solution plus extra letters must be at
     * least 12 characters long; characters after index 11 keep their places.
     */
    public String getMangledLetters(boolean bRemoveSpaces) {
        StringBuilder strLetters = new StringBuilder(strSolution + strExtraLetters);
        Random rn = new Random();
        int i;
        for (i = 0; i < 12; i++) {
            // Picks a position between i and 11, then swaps it into place i, so each earlier slot
            // is fixed once chosen.
            int newPos = Math.abs(rn.nextInt()) % (12 - i) + i;
            char aux = strLetters.charAt(i);
            strLetters.setCharAt(i, strLetters.charAt(newPos));
            strLetters.setCharAt(newPos, aux);
        }
        // remove spaces
        if (bRemoveSpaces) {
            for (i = 0; i < strLetters.length(); i++) {
                if (strLetters.charAt(i) == ' ') {
                    strLetters.deleteCharAt(i);
                    // Steps back after a deletion, because the next character has shifted into
                    // index i and must be checked too.
                    i--;
                }
            }
        }
        return strLetters.toString();
    }

    public String getUnmangledLetters(boolean bRemoveSpaces) {
        StringBuilder strLetters = new StringBuilder(strSolution + strExtraLetters);
        // remove spaces
        int i;
        if (bRemoveSpaces) {
            for (i = 0; i < strLetters.length(); i++) {
                if (strLetters.charAt(i) == ' ') {
                    strLetters.deleteCharAt(i);
                    i--;
                }
            }
        }
        return strLetters.toString();
    }

	/**
	 * Appends the number to the stored base name, for example "rockroll" and 2 give "rockroll2".
	 */
	public String getPicName(int nPic){

        return strPicName+Integer.toString(nPic);
    }

    public void setStrSolution(String strSolution) {
        this.strSolution = strSolution.trim();
    }

    /**
     * Example: " Rock & Roll!" becomes "rock & roll!", then "rock  roll!", then "rock  roll", then
     * "rockroll".
     */
    public void setStrPicName(String strPicName) {
        this.strPicName = strPicName.trim().toLowerCase().
                replace("&", "").replace("!", "").replace(" ","").replace("-","");
    }

    public void setStrExtraLetters(String strExtraLetters) {
        this.strExtraLetters = strExtraLetters;
    }

    public String getExtraLetters() {
        return strExtraLetters;
    }

    /**
     * Any photo number other than 1 to 3 is ignored and nothing is stored.
     */
    public void setStrCopyright(String strCopyright, int nPhoto) {
        switch (nPhoto) {
            case 1:
                strCopyrightPhoto1 = strCopyright.trim();
                break;
            case 2:
                strCopyrightPhoto2 = strCopyright.trim();
                break;
            case 3:
                strCopyrightPhoto3 = strCopyright.trim();
                break;
            default:
                break;
        }
    }

    /**
     * Works like setStrCopyright; the links are read only by printString.
     */
    public void setStrLink(String strLink, int nPhoto) {
        switch (nPhoto) {
            case 1:
                strLinkPhoto1 = strLink.trim();
                break;
            case 2:
                strLinkPhoto2 = strLink.trim();
                break;
            case 3:
                strLinkPhoto3 = strLink.trim();
                break;
            default:
                break;
        }
    }

    public int getPackNumber() {
        return nPack;
    }

    public void setPackNumber(int nPack) {
        this.nPack = nPack;
    }

    public int getLevelNumber() {
        return nLevel;
    }

    public void setLevelNumber(int nLevel) {
        this.nLevel = nLevel;
    }

    public void printString() {
        System.out.println("----Game Data-----");
        System.out.println("----nPack = " + Integer.toString(nPack));
        System.out.println("----nLevel = " + Integer.toString(nLevel));
        System.out.println("----Solution = " + strSolution);
        System.out.println("----picName = " + strPicName);
        System.out.println("----extraletters = " + strExtraLetters);
        System.out.println("----copyright1 = " + strCopyrightPhoto1);
        System.out.println("----link1 = " + strLinkPhoto1);
        System.out.println("----copyright2 = " + strCopyrightPhoto2);
        System.out.println("----link2 = " + strLinkPhoto2);
        System.out.println("----copyright3 = " + strCopyrightPhoto3);
        System.out.println("----link3 = " + strLinkPhoto3);
    }

}
