/*
 * Estimates how CPU time is split among running non-system apps. It takes the process list from
 * RunScript and matches each process name to an installed package. For each match it reads that
 * process's CPU tick counts from /proc and turns each count into a percentage of the total over
 * the kept processes.
 */
package com.nd.hilauncherdev.kitset.util.elec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.hilauncherdev.kitset.util.RunScript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElecService {
	
	/**
	 * 获取每个非系统应用的运行时间占比（百分比字符串）
	 */
	public static Map<String,String> getAppPowerUsage(Context ctx){
		PackageManager packageManager  = ctx.getPackageManager();
		
		RunScript rs = new RunScript();
		List<PsRow> pslist = rs.getPsResult();
		
		Map<PackageInfo,Long> runtimes = new HashMap<PackageInfo, Long>();
		long total = 0;
		for(int i=0;i<pslist.size();i++){
			
			PsRow psrow = pslist.get(i);     //返回ps命令的每一行
			
			String pkgName = psrow.getCmd();   //每一进程名，等同于包名
			
			
			PackageInfo packageInfo;
			try {
				// Flags 0 are enough here, since only applicationInfo and packageName are read
				// afterwards.
				packageInfo = packageManager.getPackageInfo(pkgName, 0);
			}catch (PackageManager.NameNotFoundException e) {
				continue;   //不是已安装的应用的进程不获取
			}
			// Apps with FLAG_SYSTEM set are dropped, so neither their rows nor their time are
			// counted.
			if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){  //不是系统应用，保存起来
				int pid = psrow.getPid();   //进程id
				
				String proc_inf = rs.readStatFile("/proc/" + pid + "/stat");    //读取/proc/进程id/stat文件
				long runtime = 0;
				// An unreadable or empty stat file still records the package, with a runtime of 0
				// and so a share of 0.00.
				if(proc_inf!=null&&!"".equals(proc_inf)){
						String [] statFields = proc_inf.split(" ");
						// Zero-based fields 13 and 14 of /proc/pid/stat are utime and stime in
						// clock ticks, so runtime is user plus kernel time; fields "120" and "30"
						// give 150.
						runtime = Long.parseLong(statFields[13])+Long.parseLong(statFields[14]);    //stat文件中的第14个值和15个值之和为包进程的运行时间
				}
				
				// The total covers only kept processes, so shares are relative to non-system apps,
				// not the whole device.
				total +=runtime;    //总的运行时间
				
				runtimes.put(packageInfo, runtime);  //将进程和运行时间放在map中
			}
		}
		
		Map<String,String> data = new HashMap<String, String>();
		
		Set<Map.Entry<PackageInfo, Long>> entries = runtimes.entrySet();
		Iterator<Map.Entry<PackageInfo, Long>> iterator = entries.iterator();
		while(iterator.hasNext()){
			Map.Entry<PackageInfo, Long> entry = iterator.next();
			PackageInfo packageInfo = entry.getKey();
			long runtime = entry.getValue();
			
			// Worked example: runtime=25 and total=200 gives "12.50". If total is 0, every share is "0.00".
			// Keys are package names, so entries sharing a name keep only the last percentage.
			data.put(packageInfo.packageName, String.format("%02.2f", total == 0 ? 0 : (double)(runtime*100)/total));
		}
		
		return data;
	}
}
