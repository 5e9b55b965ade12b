/*
 * Writes text files, and rewrites fetched HTML with the regex rules that REManager returns for a
 * URL.
 */
package com.base.tool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileTool
{
	/**
	 * append is passed as FileWriter's append flag. mkdir creates only the last directory level,
	 * and basePath and fileName are joined with no separator.
	 */
	public static void writerText(String basePath, String fileName,
	        String text, boolean append)
	{
		
		File baseFile = new File(basePath);
		if (!baseFile.exists())
		{
			baseFile.mkdir();
		}
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(basePath
			        + fileName, append));
			bw.write(text);
			bw.flush();
			bw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void writerText(String basePath, String fileName, String text)
	{
		System.out.println("文件路径 = " + basePath);
		writerText(basePath, fileName, text, false);
	}
	
	/** 匹配需要过滤的内容 */
	public static String process(String key, String htmlSource)
	{
		// 获取所有的正则表达式
		ArrayList<String> regExS = REManager.getInstance().getREList(key);
		// With no rule list, the source is returned unchanged.
		if (regExS == null || regExS.size() == 0){
			return htmlSource;
		}
		for (int i = 0; i < regExS.size(); i++)
		{
			String reg = regExS.get(i);
			String replaceBy = "";
			// A rule of the form pattern###REPLACE BY###replacement replaces each match. A rule
			// without the splitter deletes its matches, because replaceBy stays "". For example,
			// id="page_hd" becomes id='page_hd' style='display: none;'.
			if(reg.contains(REManager.REPLACE_BY_SPLITTOR))
			{
				String[] arr = reg.split(REManager.REPLACE_BY_SPLITTOR);
				reg = arr[0];
				replaceBy = arr[1];
			}
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(htmlSource);
			// Rules apply in list order, each on the previous output. replaceAll treats $ and \ in
			// replaceBy as group references and escapes.
			htmlSource = matcher.replaceAll(replaceBy);
		}
		return htmlSource;
	}
}
