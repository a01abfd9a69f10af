/*
 * Applies character formatting to the editor's current text by a read-modify-write cycle. Each
 * setter fetches the current FONT_INFO from mEvInterface, changes only the fields it handles, and
 * sets nMaskFontAtt to the value for that attribute. Most setters also clear nMaskFontAttEx, mark
 * the change undoable, and send it back through ISetFontAttribute. The no-argument toggles decide
 * on or off from the current bits; for document type 2, bold, italic and strike read that state
 * from IGetFormatInfo instead. getFontInfo copies the fetched attributes into the DocFontInfo
 * given to the constructor, and setFontAtt writes such an object back.
 */
package com.privenex.engine.api.text;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

/**
 * Font를 조작하는 Delegate 클래스
 */
class FontDelegate extends BaseEngineAPI
{
	/**
	 * getFontInfo fills and returns this same instance on every call, so a caller that keeps it
	 * sees the values of the latest call.
	 */
	protected TextAPI.DocFontInfo mDocFontInfo;

	public FontDelegate(TextAPI.DocFontInfo docFontInfo)
	{
		mDocFontInfo = docFontInfo;
	}

	void setFontSize(float pt)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.fFSize = pt;
		// Unlike the other setters, which zero nMaskFontAttEx, this keeps its fetched bits and
		// clears only 0x40.
		fontInfo.fontAtt.nMaskFontAtt = 4;
		fontInfo.bUndo = true;
		fontInfo.fontAtt.nMaskFontAttEx &= ~0x40;

		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontColor(int nColor)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.nFColor = nColor;
		fontInfo.fontAtt.stFColor.nColor = nColor;
		fontInfo.fontAtt.nMaskFontAtt = 16384;
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.bUndo = true;

		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontFace(String strFace)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.szEngFontName = strFace;
		fontInfo.fontAtt.szFontName = strFace;
		fontInfo.fontAtt.nMaskFontAtt = 3;
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontBGColor(int nColor)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.stBColor.nColor = nColor;
		// An argument of -1 marks the background as no color. Any other value, e.g. 0xFF0000, is
		// stored with bNoColor false, and the auto flag and theme palette index are reset to 0.
		fontInfo.fontAtt.stBColor.bNoColor = (-1 == nColor) ? true : false;
		fontInfo.fontAtt.stBColor.bAutoColor = 0;
		fontInfo.fontAtt.stBColor.nThemePaletteIndex = 0;
		fontInfo.fontAtt.nMaskFontAtt = 32768;
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontEffectEmboss(int Emboss, int Effect)
	{
		// Emboss 0 makes no engine call. For 1 and 2, each case sets its own mask and sets or
		// clears one bit (8 or 4) depending on whether Effect equals 1. Any other Emboss value
		// still submits the fetched attributes with only bUndo changed.
		if (Emboss == 0)
			return;

		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		switch (Emboss)
		{
		case 1:
			fontInfo.fontAtt.nMaskFontAtt = 65536;
			fontInfo.fontAtt.nMaskFontAttEx = 0;
			if (1 == Effect)
				fontInfo.fontAtt.nFontAtt |= 8;
			else
				fontInfo.fontAtt.nFontAtt &= ~8;
			break;
		case 2:
			fontInfo.fontAtt.nMaskFontAtt = 131072;
			fontInfo.fontAtt.nMaskFontAttEx = 0;
			if (1 == Effect)
				fontInfo.fontAtt.nFontAtt |= 4;
			else
				fontInfo.fontAtt.nFontAtt &= ~4;
			break;
		default:
			break;
		}
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontUnderLine(TextAPI.FontUnderlineType type, boolean isUnderline)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		// Types not listed keep the fetched nUNum.
		switch (type)
		{
		case SINGLE:
			fontInfo.fontAtt.nUNum = 1;
			break;
		case DOUBLE:
			fontInfo.fontAtt.nUNum = 3;
			break;
		case THICK:
			fontInfo.fontAtt.nUNum = 11;
			break;
		case DOTTED:
			fontInfo.fontAtt.nUNum = 4;
			break;
		case DASH:
			fontInfo.fontAtt.nUNum = 5;
			break;
		case DOTDASH:
			fontInfo.fontAtt.nUNum = 7;
			break;
		case WAVY:
			fontInfo.fontAtt.nUNum = 9;
			break;
		case WAVYHEAVY:
			fontInfo.fontAtt.nUNum = 17;
			break;
		case WAVYDOUBLE:
			fontInfo.fontAtt.nUNum = 10;
			break;
		default:
			break;
		}

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 128;
		// For document type 2, the 0x100 bit is set in both cases, and turning the underline off
		// is expressed as nUNum 0. For other types, the bit itself is set or cleared, and nUNum
		// keeps the chosen style.
		if (getDocType() == 2)
		{
			fontInfo.fontAtt.nFontAtt |= 0x100;
			if (!isUnderline)
				fontInfo.fontAtt.nUNum = 0;
		} else {
			if (isUnderline)
				fontInfo.fontAtt.nFontAtt |= 0x100;
			else
				fontInfo.fontAtt.nFontAtt &= ~0x100;
		}
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontUnderLineColor(int nUColor)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 4194304;
		// Sets the same 0x100 bit that setFontUnderLine uses, whatever its previous state.
		fontInfo.fontAtt.nFontAtt |= 0x100;
		fontInfo.fontAtt.stUColor.nColor = nUColor;
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontBold()
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();

		// 현재 설정된 폰트 속성값을 가져온다.
		int nCurFontAtt = 0;
		// The toggle reads the current state from the fetched nFontAtt, except for document type
		// 2, where bBold is mapped to 0x400 or 0. Example: a current 0x400 clears the bit; 0 sets
		// it.
		if (getDocType() == 2)
		{
			nCurFontAtt = (1 == mEvInterface.IGetFormatInfo().bBold) ? 0x400 : 0;
		} else {
			nCurFontAtt = fontInfo.fontAtt.nFontAtt;
		}

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 32;
		if ((nCurFontAtt & 0x400) == 0)
			fontInfo.fontAtt.nFontAtt |= 0x400;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x400;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontItalic()
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();

		// 현재 설정된 폰트 속성값을 가져온다.
		int nCurFontAtt = 0;
		if (getDocType() == 2)
		{
			nCurFontAtt = (1 == mEvInterface.IGetFormatInfo().bItalic) ? 0x200 : 0;
		} else {
			nCurFontAtt = fontInfo.fontAtt.nFontAtt;
		}

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 64;

		if ((nCurFontAtt & 0x200) == 0)
			fontInfo.fontAtt.nFontAtt |= 0x200;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x200;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontStrike()
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();

		// 현재 설정된 폰트 속성값을 가져온다.
		int nCurFontAtt = 0;
		if (getDocType() == 2)
		{
			nCurFontAtt = (1 == mEvInterface.IGetFormatInfo().bStrikeout) ? 0x80 : 0;
		} else {
			nCurFontAtt = fontInfo.fontAtt.nFontAtt;
		}

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 256;
		// Keeps strike and double strike (0x4000, see setFontDStrike) apart: if double strike is
		// on, its mask 2097152 is added and its bit cleared before strike toggles. For document
		// type 2, nCurFontAtt holds only 0x80 or 0, so this branch runs only for other types.
		if ((nCurFontAtt & 0x4000) != 0)
		{
			fontInfo.fontAtt.nMaskFontAtt |= 2097152;
			fontInfo.fontAtt.nFontAtt &= ~0x4000;
		}

		if ((nCurFontAtt & 0x80) == 0)
			fontInfo.fontAtt.nFontAtt |= 0x80;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x80;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	/**
	 * Unlike the no-argument toggle, sets the bit to the given state without reading the current
	 * one; the italic and strike overloads below work the same way.
	 */
	void setFontBold(boolean isBold)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 32;

		if (isBold)
			fontInfo.fontAtt.nFontAtt |= 0x400;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x400;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontItalic(boolean isItalic)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 64;

		if (isItalic)
			fontInfo.fontAtt.nFontAtt |= 0x200;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x200;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontStrike(boolean isOffBaseLine)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();

		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 256;

		if (isOffBaseLine)
			fontInfo.fontAtt.nFontAtt |= 0x80;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x80;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}
	void setFontDStrike()
	{
		// 현재 설정된 폰트 속성값을 가져온다.
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.nMaskFontAttEx = 0;
		fontInfo.fontAtt.nMaskFontAtt = 2097152;
		// Mirrors setFontStrike: an active 0x80 strike is cleared, with mask 0x100 added, before
		// 0x4000 toggles. The state is read from the fetched nFontAtt for every document type.
		if ((fontInfo.fontAtt.nFontAtt & 0x80) != 0)
		{
			fontInfo.fontAtt.nMaskFontAtt |= 0x100;
			fontInfo.fontAtt.nFontAtt &= ~0x80;
		}
		if ((fontInfo.fontAtt.nFontAtt & 0x4000) == 0)
			fontInfo.fontAtt.nFontAtt |= 0x4000;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x4000;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontOutline()
	{
		// 현재 설정된 폰트 속성값을 가져온다.
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		fontInfo.fontAtt.nMaskFontAtt = 512;
		fontInfo.fontAtt.nMaskFontAttEx = 0;

		if ((fontInfo.fontAtt.nFontAtt & 0x20) == 0)
			fontInfo.fontAtt.nFontAtt |= 0x20;
		else
			fontInfo.fontAtt.nFontAtt &= ~0x20;

		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontScript(int script, int SupSub)
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		// Both script bits are cleared first, so superscript and subscript are never left set
		// together. Script 1 then sets bit 1, and script 2 sets bit 2, when SupSub is 1. Any other
		// script submits both bits cleared, with the fetched masks.
		fontInfo.fontAtt.nFontAtt &= ~1;
		fontInfo.fontAtt.nFontAtt &= ~2;
		switch (script)
		{
		case 1: // sup
			fontInfo.fontAtt.nMaskFontAttEx = 0;
			fontInfo.fontAtt.nMaskFontAtt = 8192;
			if (SupSub == 1)  fontInfo.fontAtt.nFontAtt |= 1;
			else              fontInfo.fontAtt.nFontAtt &= ~1;
			break;
		case 2: // sub
			fontInfo.fontAtt.nMaskFontAttEx = 0;
			fontInfo.fontAtt.nMaskFontAtt   = 4096;
			if (SupSub == 1)  fontInfo.fontAtt.nFontAtt |= 2;
			else              fontInfo.fontAtt.nFontAtt &= ~2;
			break;
		default:
			break;
		}
		fontInfo.bUndo = true;
		mEvInterface.ISetFontAttribute(fontInfo);
	}

	void setFontCase(boolean isCase){
		// true sends 2 and false sends 3 to IChangeCase; no FONT_INFO is involved.
		if (isCase)
			mEvInterface.IChangeCase(2);
		else
			mEvInterface.IChangeCase(3);
	}

	TextAPI.DocFontInfo getFontInfo()
	{
		EV.FONT_INFO fontInfo = mEvInterface.IGetFontAttInfo_Editor();
		// The color fields are object references, so the returned DocFontInfo shares them with the
		// fetched FONT_INFO instead of copying them. szFontName is not read back.
		mDocFontInfo.szEngFontName = fontInfo.fontAtt.szEngFontName;
		mDocFontInfo.fFSize = fontInfo.fontAtt.fFSize;
		mDocFontInfo.nUNum = fontInfo.fontAtt.nUNum;
		mDocFontInfo.stFColor = fontInfo.fontAtt.stFColor;
		mDocFontInfo.stBColor = fontInfo.fontAtt.stBColor;
		mDocFontInfo.stUColor = fontInfo.fontAtt.stUColor;
		mDocFontInfo.nFontAtt = fontInfo.fontAtt.nFontAtt;
		mDocFontInfo.nMaskFontAtt = fontInfo.fontAtt.nMaskFontAtt;
		return mDocFontInfo;
	}

	String[] getUseFontNames()
	{
		return mEvInterface.IGetUseFontNames();
	}

	void setFontAtt(TextAPI.DocFontInfo fontInfo)
	{
		EV.FONT_INFO info = mEvInterface.IGetFontAttInfo_Editor();
		info.fontAtt.szEngFontName = fontInfo.szEngFontName;
		info.fontAtt.szFontName = fontInfo.szHanFontName;
		info.fontAtt.fFSize = fontInfo.fFSize;
		// Underline number, width and height are narrowed to short, so values outside
		// -32768..32767 wrap, e.g. 40000 becomes -25536. bUndo comes from the argument instead of
		// being set to true.
		info.fontAtt.nUNum = (short) fontInfo.nUNum;
		info.fontAtt.nMaskFontAtt = fontInfo.nMaskFontAtt;
		info.fontAtt.nFontAtt = fontInfo.nFontAtt;
		info.fontAtt.stFColor = fontInfo.stFColor;
		info.fontAtt.stBColor = fontInfo.stBColor;
		info.fontAtt.stUColor = fontInfo.stUColor;
		info.fontAtt.nWidth = (short) fontInfo.nWidth;
		info.fontAtt.nHeight= (short) fontInfo.nHeight;
		info.bUndo = fontInfo.bUndo;
		mEvInterface.ISetFontAttribute(info);
	}

	void setWordFontShadow(int nApplyTo, int nColor)
	{
		// Fetches shading info with argument 0, then overwrites the apply target and fill color
		// before writing it back.
		EV.WORD_SHADING_INFO info = mEvInterface.IGetWordShadingInfo(0);
		info.nApplyTo = nApplyTo;
		info.lShadingFillColor = nColor;
		mEvInterface.ISetWordShadingInfo(info);
	}

	/**
	 * 사용한 폰트 개수를 가져온다.
	 * @return	사용한폰트의 개수.
	 */
	int getUseFontCount()
	{
		return mEvInterface.IGetUseFontCount();
	}
}
