/*
 * Builds a four-line tips panel whose text is HTML, with fixed phrases in white and prices, dates
 * and the VIP label in orange. Every constructor inflates the layout into this view and then calls
 * init, which finds the four TextViews and fills them with the VIP-service tips. setRingTip is an
 * alternative that overwrites the first three tips with per-ring fee, expiry and notice text and
 * hides the fourth line. Any setter must run after init, because each one writes to the TextView
 * fields that init looks up.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lz.smart.autoview.AutoLinearLayout;
import com.lz.smart.music.R;

public class RingTipsView extends AutoLinearLayout 
{
	
	/**
	 * These fields are null until init runs, and every tip setter writes into them.
	 */
	TextView tipText1;
	TextView tipText2;
	TextView tipText3;
	TextView tipText4;

	public RingTipsView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// Passing true attaches the inflated children to this layout, so findViewById in init can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.ring_tips_layout, this,true);
		init();
	}
	
	public RingTipsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ring_tips_layout, this,true);
		init();
	}

	public RingTipsView(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ring_tips_layout, this,true);
		init();
	}

    /**
     * This method is public, so calling it again looks the views up again and resets all four tips
     * to the VIP text.
     */
    public void init()
    {
    	tipText1 = (TextView) findViewById(R.id.ring_tips_1);
    	tipText2 = (TextView) findViewById(R.id.ring_tips_2);
    	tipText3 = (TextView) findViewById(R.id.ring_tips_3);
    	tipText4 = (TextView) findViewById(R.id.ring_tips_4);
    	
    	setVIPTip();
    	
    }
    
   /**
    * The argument is inserted without escaping, so any markup in it is also interpreted by
    * Html.fromHtml.
    */
   public String getWhiteColorString(String str)  
   {
	   return "<font color=\"#ffffff\">" +str+ "</font>";
   }
   
   public String getYellowColorString(String str)  
   {
	   return "<font color=\"#ff8b00\">" +str+ "</font>";
   }
   
   /**
    * Example: the first tip ends in an orange "3元/首" followed by a white semicolon, and the second
    * shows "2015-01-31" in orange.
    */
   public void setRingTip()
   {
	   
	   setMoneyTip("3");
	   setExpiredDate("2015-01-31");
	   setTip3();
	   setTip4InVisible();
   }
   
   public  void setVIPTip()
   {
	   
	   setVIPTip1();
	   setVIPTip2();
	   setVIPTip3();
	   setVIPTip4();
   }
   
   /**
    * This two-operator form joins two operator/price pairs with a white comma.
    */
   private void setMoneyTip(String operator1,String money1,String operator2,String money2)
   {
	   
	  String tip = getWhiteColorString("本首铃声单首收费, 资费为：") +  getOperatorSuportString(operator1,money1) 
			  + getWhiteColorString("，") 
			  +  getOperatorSuportString(operator2,money2) ;
	  tipText1.setText(Html.fromHtml(tip));
   }
   
   private void setMoneyTip(String operator,String money)
   {
	  String tip = getWhiteColorString("本首铃声单首收费, 资费为：") +  getOperatorSuportString(operator,money);
	  tipText1.setText(Html.fromHtml(tip));
   }
   
   private void setMoneyTip(String money)
   {
	  // The amount gets a fixed per-ring unit suffix and is shown in orange, then the line is
	  // closed with a white semicolon.
	  String tip = getWhiteColorString("本首铃声单首收费, 资费为：") +  getYellowColorString(money + "元/首" )  + getWhiteColorString("；");
	  tipText1.setText(Html.fromHtml(tip));
   }
   
   private String getOperatorSuportString(String operator,String money)
   {
	  return getWhiteColorString(operator) +  getYellowColorString(money + "元/首" ) ;
   }
   
   /**
    * This wraps the operator name plus a fixed suffix, all in white.
    */
   private String getOperatorNoSupportString(String operator)
   {
	  return getWhiteColorString(operator + "暂不支持" ) ;

   }

   private void setExpiredDate(String str)
   {
	  String tip = getWhiteColorString("有效期至") + getYellowColorString(str) + getWhiteColorString("；");
	  tipText2.setText(Html.fromHtml(tip));
   }
   
   private void setTip3()
   {
	  String tip = getWhiteColorString("只有开通彩铃用户才能设置该彩铃,如您尚未开通我们将为您一并开通，资费由当地运营商收取。") ;
	  tipText3.setText(Html.fromHtml(tip));
   }
   
   /**
    * This hides the TextView's parent rather than the TextView itself, and INVISIBLE keeps its
    * layout space, unlike GONE.
    */
   private void setTip4InVisible()
   {
	   ((View)tipText4.getParent()).setVisibility(View.INVISIBLE);


   }
   
   private void setVIPTip1()
   {
	  String tip = getWhiteColorString("设置本首铃声为彩铃需要开通彩铃及个性化彩铃服务。") ;
	  tipText1.setText(Html.fromHtml(tip));
   }
   
   private void setVIPTip2()
   {
	  String tip = getWhiteColorString("彩铃及个性化彩铃服务的开通均将由运营商收取资费：彩铃服务:")
	  + getYellowColorString("3-5元/月") 
	  + getWhiteColorString("，不同的地区略有差异，个性化彩铃服务" )  
      + getYellowColorString("5元/月")
	  + getWhiteColorString("。");
	  tipText2.setText(Html.fromHtml(tip));
   }
   
   private void setVIPTip3()
   {
	  String tip =  getWhiteColorString("开通上述服务后，即可成为")  
			         + getYellowColorString("酷音VIP用户")  
			         + getWhiteColorString("，享受免费，不限次数更换所有VIP彩铃的服务。");
	  tipText3.setText(Html.fromHtml(tip));
   }
   
   private void setVIPTip4()
   {
	  String tip =  getWhiteColorString("取消上述服务需拨打运营商服务号，当月取消，次月生效；不取消则继续包月使用此服务。") ;
	  tipText4.setText(Html.fromHtml(tip));
      // Only the TextView's own visibility is set here, so a parent hidden by setTip4InVisible
      // stays hidden.
      tipText4.setVisibility(View.VISIBLE);

   }
}
