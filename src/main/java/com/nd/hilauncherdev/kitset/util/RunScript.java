/*
 * Runs ps and parses its output table into PsRow entries. Also reads single-line files such as
 * /proc stat files.
 */
package com.nd.hilauncherdev.kitset.util;

import com.nd.hilauncherdev.kitset.util.elec.PsRow;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 执行ps命令、读取/proc文件
 */
public class RunScript {

	/**
	 * 执行ps，列出所有进程。按表头找PID列，进程名为最后一列（CMD/NAME），
	 * 兼容procps与Android toybox的输出格式。失败时返回空列表。
	 */
	public List<PsRow> getPsResult() {
		List<PsRow> rows = new ArrayList<PsRow>();
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "ps", "-A" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = reader.readLine();
			if (line != null) {
				// The header row locates the PID column, and its column count fixes how many
				// fields each data row is split into.
				List<String> header = Arrays.asList(line.trim().split("\\s+"));
				int pidIndex = header.indexOf("PID");
				int columns = header.size();
				while ((line = reader.readLine()) != null) {
					// The split limit keeps everything after the second-to-last column in the last
					// field. With 9 columns, a row of 10 words leaves the last two words together,
					// so process names containing spaces stay whole.
					String[] cells = line.trim().split("\\s+", columns);
					// Skips every row when no PID header was found, and skips rows with fewer
					// fields than the header.
					if (pidIndex < 0 || cells.length < columns)
						continue;
					try {
						// A non-numeric PID cell drops only that row.
						rows.add(new PsRow(Integer.parseInt(cells[pidIndex]), cells[columns - 1]));
					} catch (NumberFormatException e) {
					}
				}
			}
			reader.close();
			// Waits for ps to exit only after its output has been fully read.
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 读取stat之类的单行文件，失败返回null
	 */
	public String readStatFile(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			// Only the first line is returned; an empty file gives null.
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
	}
}
