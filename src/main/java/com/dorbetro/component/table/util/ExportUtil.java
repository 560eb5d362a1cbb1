/*
 * Builds an in-memory xlsx workbook from query records, choosing columns from a JSON request
 * string. Both export methods read the tableParams.columns array and keep the columns whose field
 * key appears in the first record and that are shown or flagged for export. They then write one
 * title row and one row per record. getStyle makes the single bordered style shared by every cell.
 * exportExcel matches a column's field as a whole key, while exportExcelTemp uses the segment
 * after the first dot.
 */
package com.dorbetro.component.table.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 视图操作工具类
 * 
 *
 */
public class ExportUtil{
	
	/**
	 * 导出excel
	 * @param searchData 原始查询数据
	 * @param postData 原始查询参数
	 * @return
	 */
	public static XSSFWorkbook exportExcel(List<Map<String,Object>> searchData,String postData){
		//创建workbook
		XSSFWorkbook workbook=null;
		// Any exception, such as malformed JSON or a non-Boolean visible flag, is thrown on as an
		// IllegalStateException, so no half-built workbook is returned.
		try {
			//解析请求参数
			JSONObject jsonObject=JSONObject.fromObject(postData);
			// Without a tableParams entry nothing is built, and the method falls through to return
			// null.
			if(jsonObject!=null&&jsonObject.get("tableParams")!=null){
				JSONObject params=jsonObject.getJSONObject("tableParams");
				JSONArray columns=params.getJSONArray("columns");
				workbook=new XSSFWorkbook();
				XSSFSheet sheet=workbook.createSheet();	
				// One style object is made per workbook and set on every header and data cell.
				XSSFCellStyle cellstyle= getStyle(workbook);
				//导出字段列表
				List<String> fields=new ArrayList<String>();
				//需导出的表头
				List<String> titles=new ArrayList<String>();
				//解析字段对应的标题
				if(searchData!=null && searchData.size()>0){
					if(columns!=null&&columns.size()>0){
						// Only the first record decides which columns exist; a later record
						// lacking a kept key gets an empty cell, because map.get returns null.
						Map<String, Object> row=searchData.get(0);
						for (int i = 0; i < columns.size(); i++) {
							JSONObject temp=columns.getJSONObject(i);
							if(row.containsKey(temp.get("field"))){
								Object visible=temp.get("visible");
								// A column with visible false is exported only when needexport is
								// true, and a missing visible flag counts as shown. Example:
								// {field:id,visible:false} is dropped, while
								// {field:id,visible:false,needexport:true} is kept.
								if(visible !=null && !((Boolean)visible)){
									Object needexport=temp.get("needexport");
									if(needexport !=null &&((Boolean)needexport)){
										titles.add((String)temp.get("title"));
										fields.add((String)temp.get("field"));
									}
								}else{
									// titles and fields always grow together, so index j names the
									// same column in both lists and header cell j lines up with
									// data cell j.
									titles.add((String)temp.get("title"));
									fields.add((String)temp.get("field"));
								}
							}else{
								continue;
							}
							
						}
					}
				}
				int rowIndex=0;
				int fieldSize=fields.size();
				if(fields!=null &&fields.size()>0){
					if(titles!=null&&titles.size()>0){
						// The header takes row 0 and rowIndex moves to 1, so records start beneath
						// it; with no kept fields no header is written, but each record still gets
						// an empty row.
						XSSFRow title=sheet.createRow(rowIndex++);
						for (int j = 0; j < fieldSize; j++) {
							XSSFCell cell= title.createCell(j,XSSFCell.CELL_TYPE_STRING);
							cell.setCellStyle(cellstyle);
							cell.setCellValue(titles.get(j));
						}
					}
				}
				//创建内容
				for (int i = 0; i < searchData.size(); i++) {
					Map<String, Object> map=searchData.get(i);
					XSSFRow row=sheet.createRow(rowIndex++);
					for (int j=0;j<fields.size();j++) {
						XSSFCell cell=row.createCell(j,XSSFCell.CELL_TYPE_STRING);
						cell.setCellStyle(cellstyle);
						Object obj=map.get(fields.get(j));
						// Every value is written as text through toString, so numbers arrive as
						// strings and null becomes an empty cell.
						cell.setCellValue(obj==null?"":obj.toString());
					}
				}
				return workbook; 
			}
		} catch (Exception e) {
			throw new IllegalStateException("导出失败", e);
		}
		return workbook;
	}

	/**
	 * 导出excel
	 * @param searchData 原始查询数据
	 * @param postData 原始查询参数
	 * @return
	 */
	public static XSSFWorkbook exportExcelTemp(List<Map<String,Object>> searchData,String postData){
		//创建workbook
		XSSFWorkbook workbook=null;
		// A parse error, or a field or flag of the wrong JSON type, surfaces here as
		// IllegalStateException rather than a partial workbook.
		try {
			//解析请求参数
			JSONObject jsonObject=JSONObject.fromObject(postData);
			if(jsonObject!=null&&jsonObject.get("tableParams")!=null){
				JSONObject params=jsonObject.getJSONObject("tableParams");
				JSONArray columns=params.getJSONArray("columns");
				workbook=new XSSFWorkbook();
				XSSFSheet sheet=workbook.createSheet();
				XSSFCellStyle cellstyle= getStyle(workbook);
				//导出字段列表
				List<String> fields=new ArrayList<String>();
				//需导出的表头
				List<String> titles=new ArrayList<String>();
				//解析字段对应的标题
				if(searchData!=null && searchData.size()>0){
					if(columns!=null&&columns.size()>0){
						Map<String, Object> row=searchData.get(0);
						for (int i = 0; i < columns.size(); i++) {
							JSONObject temp=columns.getJSONObject(i);
							String field=(String)temp.get("field");
							if(field!=null&&field.length()>0){
								// Only the second dot-separated segment is used as the row key:
								// u.name matches key name, a.b.c matches b, and a dotless field
								// such as name is skipped.
								String[] names=field.split("\\.");
								if(names!=null&& names.length>1&&row.containsKey(names[1])){
									Object visible=temp.get("visible");
									if(visible !=null && !((Boolean)visible)){
										Object needexport=temp.get("needexport");
										if(needexport !=null &&((Boolean)needexport)){
											titles.add((String)temp.get("title"));
											fields.add(names[1]);
										}
									}else{
										titles.add((String)temp.get("title"));
										fields.add(names[1]);
									}
								}else{
									continue;
								}
							}else{
								continue;
							}
						}
					}
				}
				int rowIndex=0;
				int fieldSize=fields.size();
				if(fields!=null &&fields.size()>0){
					if(titles!=null&&titles.size()>0){
						XSSFRow title=sheet.createRow(rowIndex++);
						for (int j = 0; j < fieldSize; j++) {
							XSSFCell cell= title.createCell(j,XSSFCell.CELL_TYPE_STRING);
							cell.setCellStyle(cellstyle);
							cell.setCellValue(titles.get(j));
						}
					}
				}
				//创建内容
				for (int i = 0; i < searchData.size(); i++) {
					Map<String, Object> map=searchData.get(i);
					XSSFRow row=sheet.createRow(rowIndex++);
					for (int j=0;j<fields.size();j++) {
						XSSFCell cell=row.createCell(j,XSSFCell.CELL_TYPE_STRING);
						cell.setCellStyle(cellstyle);
						Object obj=map.get(fields.get(j));
						cell.setCellValue(obj==null?"":obj.toString());
					}
				}
				return workbook;
			}
		} catch (Exception e) {
			throw new IllegalStateException("导出失败", e);
		}
		return workbook;
	}
	
	
	/**
	 * Every border is dashed and black, the font is Courier New and text is centred vertically;
	 * the style belongs to the given workbook and suits only that workbook's cells.
	 */
	public static XSSFCellStyle getStyle(XSSFWorkbook workbook){
		XSSFFont font = workbook.createFont();
		font.setFontName("Courier New");
		
		XSSFCellStyle cellstyle= workbook.createCellStyle();
		cellstyle.setBorderBottom(XSSFCellStyle.BORDER_DASHED);
		cellstyle.setBottomBorderColor(new XSSFColor(Color.BLACK));
		cellstyle.setBorderLeft(XSSFCellStyle.BORDER_DASHED);
		cellstyle.setLeftBorderColor(new XSSFColor(Color.BLACK));
		cellstyle.setBorderRight(XSSFCellStyle.BORDER_DASHED);
		cellstyle.setRightBorderColor(new XSSFColor(Color.BLACK));
		cellstyle.setBorderTop(XSSFCellStyle.BORDER_DASHED);
		cellstyle.setTopBorderColor(new XSSFColor(Color.BLACK));
		cellstyle.setFont(font);
		cellstyle.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
		return cellstyle;
		
		
	}


}
