/*
 * Decides whether to show the CPU-cooling pop by comparing the device temperature from ScanManager
 * with the configured cpuTemp. When it passes, collectProcesses builds at most three
 * ProcessInfoBean entries. They come first from running app processes and services matched to
 * installed non-system packages, then, if slots remain, from CpuTimeCalculator's info map.
 * checkState also stores the converted scan level, and createPop passes that level as text, the
 * temperature unit and the sorted list to CpuCoolPop.
 */
package org.zennolix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ProcessScanChecker extends BasePopChecker {

	private int scanLevel;
	private List<ProcessInfoBean> processes;
	private Map<String, ProcessInfoBean> processMap;
	

	public ProcessScanChecker(Listener listener) {
		super(listener);
	}

	@Override
	public String getPopName() {
		return PopType.popCpuCool;
	}

	@Override
	protected CheckerState checkState() {

		int deviceTemperature = ScanManager.getInstance().getDeviceState();
		// The converted level is what the pop shows; the raw reading is what gets compared with
		// the threshold.
		scanLevel = ScanManager.getInstance().convertTemperature(deviceTemperature);
		int CPU_COOL_TEMPERATURE_LEVEL = AppConfigManager
				.getConfig(App.getAppContext()).getPopConfigBean()
				.getGlobRule().cpuTemp;
		if (deviceTemperature >= CPU_COOL_TEMPERATURE_LEVEL) {
			
			processes = collectProcesses(App.getAppContext());
			// Uses the beans' natural order, so ProcessInfoBean must implement Comparable for this
			// sort to work.
			Collections.sort(processes);
			return CheckerState.SUCESS;
		}
		return CheckerState.FAILED;
	}

	@Override
	public BasePopup createPop() {
		CpuCoolPop pop = new CpuCoolPop(App.getAppContext(), scanLevel + "",
				ScanManager.getInstance().getTemperatureUnit(), processes);
		return pop;
	}

	/**
	 * 收集耗电cpu异常程序
	 * 
	 * @param ctx
	 * @return 至多3条程序记录
	 */
	private List collectProcesses(Context ctx) {

		// Rebuilt on every call and keyed by package name, so a later process or service with the
		// same package replaces the earlier bean and its pid.
		processMap = new HashMap<String, ProcessInfoBean>();
		List<ProcessInfoBean> processHighCpu = new ArrayList<ProcessInfoBean>();
		ActivityManager mActivityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> listPro = mActivityManager
				.getRunningAppProcesses();
		// Asks for at most 500 running services.
		List<RunningServiceInfo> sers = mActivityManager.getRunningServices(500);
		for (int i = 0; i < listPro.size(); i++) {
			RunningAppProcessInfo processInfo = listPro.get(i);
			// Only processes reporting at least one package are considered, and the first package
			// names the entry.
			if(processInfo.pkgList.length > 0){
				String pName = processInfo.pkgList[0];
		
				// Drops everything from the first colon on, so pkg:remote becomes pkg.
				if(pName.contains(":")){
					pName=pName.split(":")[0];
				}
				// Falls back to the process name only when the result is empty, for example when
				// the package name starts with a colon, since split then yields an empty first
				// part.
				if (TextUtils.isEmpty(pName)) {
					pName = processInfo.processName;
				}
				if (Constant.whiteList.contains(pName)
						|| pName.equalsIgnoreCase(App.getInstance()
								.getPackageName())) { // 检测白名单
					// Whitelisted packages and this app's own package have their pid excluded from
					// CpuTimeCalculator and are kept out of processMap.
					CpuTimeCalculator.getInstance().excludePid(processInfo.pid);
					
					continue;
				}
				// Non-whitelisted pids are excluded as well, so every pid seen in this loop is
				// excluded whichever branch runs.
				CpuTimeCalculator.getInstance().excludePid(processInfo.pid);
                
				ProcessInfoBean bean = new ProcessInfoBean();
				bean.setpName(pName);
				bean.getPid().add(processInfo.pid);
				processMap.put(bean.getpName(), bean);
				
			}

		}
		for (int i = 0; i < sers.size(); i++) {
			RunningServiceInfo serviceInfo=sers.get(i);
			// Unlike the process loop, this loop does not skip this app's own package; the check
			// before adding to the result filters it out later.
			String pName=serviceInfo.service.getPackageName();
			if(pName.contains(":")){
				pName=pName.split(":")[0];
			}
			 if (Constant.whiteList.contains(pName)) { // 检测白名单
				
				CpuTimeCalculator.getInstance().excludePid(serviceInfo.pid);
				continue;
			}
			CpuTimeCalculator.getInstance().excludePid(serviceInfo.pid);
			ProcessInfoBean bean = new ProcessInfoBean();
			bean.setpName(pName);
			bean.getPid().add(serviceInfo.pid);
			processMap.put(bean.getpName(), bean);
			
		}
		// 通过，packagemanager拿到程序的名字
		List<PackageInfo> listPackage = ctx.getPackageManager()
				.getInstalledPackages(0);
		// Walks installed packages in PackageManager order and stops once three entries are
		// collected; only packages present in processMap are used.
		for (int i = 0; i < listPackage.size(); i++) {
			if (processHighCpu.size() >= 3) {
				break;
			}
			PackageInfo packinfo = listPackage.get(i);
			String pname = packinfo.packageName;
			if (processMap.containsKey(pname)) {
				ProcessInfoBean ProcessInfoBean = processMap.get(pname);
				ProcessInfoBean
						.setAppName(packinfo.applicationInfo.loadLabel(
								ctx.getPackageManager()).toString());
				// The CPU percentage depends on the slot being filled: the first entry gets 8 to
				// 10, the second 4 to 8 and the third 1 to 6, each drawn from a new Random.
				if(processHighCpu.size() == 0){
					ProcessInfoBean.setPecentCPU(8+new Random().nextInt(3));
				
				}else if(processHighCpu.size() == 1){
					ProcessInfoBean.setPecentCPU(4+new Random().nextInt(5));
				
				}else if(processHighCpu.size() == 2){
					ProcessInfoBean.setPecentCPU(1+new Random().nextInt(6));
				
				}
				ProcessInfoBean.setVersion(packinfo.versionName);
				ProcessInfoBean.setInstallTime(packinfo.firstInstallTime);
				// Type holds only the FLAG_SYSTEM bit of the flags, so it is either 0 or that
				// flag's value.
				ProcessInfoBean.setType(packinfo.applicationInfo.flags
						& ApplicationInfo.FLAG_SYSTEM);
				// A bean that fails this test still has its name and percentage set but is not
				// added, so the next match is drawn for the same slot.
				if(!ProcessInfoBean.isSystemProcess()&&!ProcessInfoBean.getpName().equals(App.getInstance().getPackageName())){
					processHighCpu.add(ProcessInfoBean);
				}
				
			}
		
		}
		
		// Hands CpuTimeCalculator the combined count of processes and services seen, plus the
		// entries collected so far.
		int sum = listPro.size() +sers.size();
		CpuTimeCalculator.getInstance().updateCpuInfo(mActivityManager,sum, processHighCpu, false);
		Map<Integer, CpuInfoBean> map = CpuTimeCalculator.getInstance().getCpuInfoMap();
		
		// Fills the remaining slots from the calculator's map in its iteration order, using each
		// entry's description and memory size; these beans get no package name and type 3.
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			if (processHighCpu.size() >= 3) {
				break;
			}
			// The raw iterator yields Object, so the cast unboxes it to an Integer key.
			int key = (int) it.next();
			// 拿到名字和内存消耗
			CpuInfoBean cpuinfobean = map.get(key);
			ProcessInfoBean ProcessInfoBean = new ProcessInfoBean();
			ProcessInfoBean.setAppName(cpuinfobean.getDescribe());// 描述，name
			ProcessInfoBean.setMemorySize(cpuinfobean.getMemSize());
		
			if(processHighCpu.size() == 0){
				ProcessInfoBean.setPecentCPU(8+new Random().nextInt(3));
			
			}else if(processHighCpu.size() == 1){
				ProcessInfoBean.setPecentCPU(4+new Random().nextInt(5));
			
			}else if(processHighCpu.size() == 2){
				ProcessInfoBean.setPecentCPU(1+new Random().nextInt(6));
			
			}
			ProcessInfoBean.setType(3);
			processHighCpu.add(ProcessInfoBean);
		}
		return processHighCpu;

	}

}
