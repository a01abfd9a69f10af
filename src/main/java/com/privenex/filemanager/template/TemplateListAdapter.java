/*
 * Feeds a list or grid of template entries. Callers fill the adapter with clearList and addList,
 * then the view calls getCount and getView. getView inflates a row once, caches its child views in
 * a TemplateViewHolder tag, and rebinds the thumbnail, label and padding on every call so recycled
 * rows show the right item. The thumbnail comes from the shared TemplateManager, keyed by path and
 * name. The label comes from getTemplateName, which strips the extension and, under one B2BConfig
 * company setting, swaps known file names for fixed localized titles.
 */
package com.privenex.filemanager.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter
{
	/**
	 * Number of leading positions that get extra top padding in getView. It is set through
	 * setCount and is 0 by default, so no row is padded until it is set.
	 */
	private int 			m_count = 0;
	private LayoutInflater	m_oInflater				= null;
	private TemplateManager	m_oThumbnail			= null;
	private ArrayList<TemplateListItem> m_listTemplates	= null;
	private Context 		context;
	/**
	 * Fixed for the adapter's life; the values 2 and 5 switch newly inflated rows to the slide
	 * column dimensions.
	 */
	private int 			m_nContentType;
	private int colorName = 0;
	private int colorBlank = 0;

	public TemplateListAdapter(Context context, int nContentType)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oThumbnail = TemplateManager.getInstance(context);
		m_nContentType = nContentType;
		m_listTemplates = new ArrayList<TemplateListItem>();
		this.context = context;

		// Without a context the two text colors stay 0, and getView still applies them to every
		// row.
		if( context != null ) {
			colorName = context.getResources().getColor(R.color.fm_template_file_name);
			colorBlank = context.getResources().getColor(R.color.fm_template_file_blank);
		}


	}

	public void clearList( )
	{
		m_listTemplates.clear();
	}

	public void addList( TemplateListItem item )
	{
		m_listTemplates.add(item);
	}

	@Override
	public int getCount()
	{
		return m_listTemplates.size();
	}

	@Override
	public Object getItem(int position)
	{
		// An empty list yields null; otherwise an out-of-range position throws from ArrayList.get.
		if( m_listTemplates.size() == 0 )
			return null;

		return m_listTemplates.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setCount(int count)
	{
		m_count = count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TemplateViewHolder holder = null;

		if (convertView == null)
		{
			convertView = m_oInflater.inflate(R.layout.fm_template_item, null);

			holder = new TemplateViewHolder();
			holder.mFrameLayout = (FrameLayout) convertView.findViewById(R.id.fm_template_layout);
			holder.mThumbnail = (ImageView) convertView.findViewById(R.id.fm_template_thumbnail);
			holder.mBlank = (TextView) convertView.findViewById(R.id.fm_template_blank);
			holder.mName = (TextView) convertView.findViewById(R.id.fm_template_name);


			// Sizes are applied only on first inflation and a recycled row keeps them, which holds
			// because the content type never changes after construction.
			if( m_nContentType == 2 || m_nContentType == 5) {
				ViewGroup.LayoutParams paramsLayout = holder.mFrameLayout.getLayoutParams();
				paramsLayout.width = context.getResources().getDimensionPixelSize(R.dimen.template_columnWidth_slide);
				paramsLayout.height = context.getResources().getDimensionPixelSize(R.dimen.template_columnWidth_slide_height);
				holder.mFrameLayout.setLayoutParams(paramsLayout);

				ViewGroup.LayoutParams paramsName = holder.mName.getLayoutParams();
				paramsName.width = context.getResources().getDimensionPixelSize(R.dimen.template_columnWidth_slide);
				paramsName.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.mName.setLayoutParams(paramsName);
				holder.mName.setSingleLine(true);
			}

			convertView.setTag(holder);
		}
		else
			holder = (TemplateViewHolder) convertView.getTag();

		TemplateListItem oItem = m_listTemplates.get(position);
		// Attaches the bound item to the row itself, so code handling the view can read which
		// template it shows.
		convertView.setTag(R.integer.tag_file_item, oItem);

		holder.mBlank.setTextColor(colorBlank);
		holder.mName.setTextColor(colorName);

		// The lookup key joins directory and file name, e.g. path "/t" and name "Report.docx" give
		// "/t/Report.docx".
		holder.mThumbnail.setImageResource(m_oThumbnail.getTemplateThumb(oItem.path+'/'+oItem.name));

		// Names ending in "Blank" show the blank label with an empty name, and other names hide
		// the label. Both branches set visibility because a recycled row may carry the other
		// state.
		if(!oItem.name.endsWith("Blank")) {
			holder.mName.setText(getTemplateName(oItem.name));
			holder.mBlank.setVisibility(View.GONE);
		}
		else {
			holder.mName.setText("");
			holder.mBlank.setText(R.string.fm_msg_blank);
			holder.mBlank.setVisibility(View.VISIBLE);
		}
		holder.mThumbnail.setVisibility(View.VISIBLE);
		holder.mName.setVisibility(View.VISIBLE);

		// With m_count 3, positions 0 to 2 get 14dp of top padding and later positions get none.
		// Padding is reset explicitly because recycled rows keep their old padding.
		if (position < m_count) {
			convertView.setPadding(0, Utils.dipToPixel(context, 14), 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		return convertView;
	}

	private String getTemplateName( String filename ) {

		String name = FileUtils.getFileNameWithoutExt(filename);

		// If stripping the extension leaves nothing, the raw file name is shown instead.
		if( name == null || name.length() == 0 ) {
			return filename;
		}

		if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
			// The switch matches the full file name, including extension and case, so "Budget
			// planner 1.xlsx" and "Budget Planner 2.xlsx" must arrive exactly so. Any other name
			// falls through to the stripped name.
			switch(filename) {
					case "Baby care record.xlsx":
						return "宝宝健康记录表";
					case "Break-even point.xlsx":
						return "收支平衡点";
					case "Budget planner 1.xlsx":
						return "家庭收支清单";
					case "Budget Planner 2.xlsx":
						return "收支清单2";
					case "Budget Planner.xlsx":
						return "收支清单";
					case "Chart.xlsx":
						return "竞品对比";
					case "Health.xlsx":
						return "健身训练计划";
					case "Loan Calculator.xlsx":
						return "分期偿还贷款计算器";
					case "Meeting announcement.xlsx":
						return "会议公告";
					case "Report.xlsx":
						return "报告";
					case "Trip Itinerary.xlsx":
						return "旅行行程";
					case "Album 1.pptx":
						return "相册1";
					case "Album 2.pptx":
						return "相册2";
					case "Business Plan.pptx":
						return "商业计划书";
					case "Chart style.pptx":
						return "分析报告";
					case "Interior.pptx":
						return "室内设计图";
					case "Marketing.pptx":
						return "品牌市场规划";
					case "Proposal.pptx":
						return "方案介绍书";
					case "Recipe.pptx":
						return "食谱";
					case "Research paper.pptx":
						return "科研报告";
					case "Travel Guide.pptx":
						return "旅游指南";
					case "Wood.pptx":
						return "木质感";
					case "Invitation 1.docx":
						return "邀请函1";
					case "Invitation 2.docx":
						return "生日贺卡";
					case "Invitation 3.docx":
						return "婚礼邀请函";
					case "Letter.docx":
						return "商务邮件";
					case "Minutes.docx":
						return "会议记录";
					case "News letter.docx":
						return "公司介绍";
					case "Official document.docx":
						return "商务往来邮件";
					case "Recipe.docx":
						return "食谱";
					case "Report.docx":
						return "报告";
					case "Resume.docx":
						return "简历";
				}
			}

		return name;
	}
}
