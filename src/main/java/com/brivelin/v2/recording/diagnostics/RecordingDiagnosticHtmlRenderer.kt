/*
 * Builds a self-contained HTML diagnostic report as one string. render packs the manifest JSON and
 * three lists of file entries into a JavaScript object literal, quoting every text value through
 * jsonString. It then splices that literal into TEMPLATE at its placeholder. In the browser, the
 * embedded script parses each entry's JSON text, sorts each list newest first and fills a session
 * picker from the summaries. For the chosen session it draws metric cards, filter-reason bars, a
 * transport table matched by session id and a raw dump of every file; no state is kept between
 * calls.
 */
package com.brivelin.v2.recording.diagnostics

/**
 * Stateless; render is the only public entry point, and every helper is a pure string
 * transformation.
 */
object RecordingDiagnosticHtmlRenderer {

    /**
     * Returns a complete HTML document. The entry json fields and manifestJson are carried as text
     * and are not checked here; the page decides how to show them.
     */
    fun render(
        manifestJson: String,
        summaries: List<RecordingDiagnosticHtmlEntry>,
        analytics: List<RecordingDiagnosticHtmlEntry>,
        transports: List<RecordingDiagnosticHtmlEntry>
    ): String {
        // The keys and their order match what the template script reads. payload.manifest is a
        // quoted JSON string that the page hands to JSON.parse, and it is not wrapped in a try
        // block there, so invalid manifest text stops the script at that line.
        val payload = buildString {
            append('{')
            append("\"manifest\":").append(jsonString(manifestJson)).append(',')
            append("\"summaries\":").append(entries(summaries)).append(',')
            append("\"analytics\":").append(entries(analytics)).append(',')
            append("\"transports\":").append(entries(transports))
            append('}')
        }
        return TEMPLATE.replace("__REPORT_PAYLOAD__", payload)
    }

    /**
     * Serialises one list as a JSON array; an empty list gives []. modifiedAtEpochMs is written as
     * a bare number so the page can sort by subtraction. json stays a quoted string that the page
     * parses per entry, and a broken one becomes {__parse_error:true} instead of failing the
     * report. Example: fileName a.json, time 5, json {} gives
     * [{"fileName":"a.json","modifiedAtEpochMs":5,"json":"{}"}].
     */
    private fun entries(list: List<RecordingDiagnosticHtmlEntry>): String =
        list.joinToString(prefix = "[", postfix = "]") { entry ->
            "{\"fileName\":${jsonString(entry.fileName)}," +
                "\"modifiedAtEpochMs\":${entry.modifiedAtEpochMs}," +
                "\"json\":${jsonString(entry.json)}}"
        }

    // Quotes a value as a JSON string literal that is also safe to embed inside a <script> block.
    private fun jsonString(value: String): String = buildString(value.length + 2) {
        // The buildString capacity hint covers only the two quotes; each escape grows the builder
        // past it as needed.
        append('"')
        // Walks UTF-16 code units, so characters outside the BMP pass through as their two
        // surrogate halves unchanged.
        for (ch in value) {
            when (ch) {
                '\\' -> append("\\\\")
                '"' -> append("\\\"")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '\t' -> append("\\t")
                '<' -> append("\\u003c")
                '>' -> append("\\u003e")
                '&' -> append("\\u0026")
                else -> if (ch.code < 0x20) append("\\u%04x".format(ch.code)) else append(ch)
            }
        }
        // The result always starts and ends with a quote, so an empty value gives "".
        append('"')
    }

    /**
     * Holds the stylesheet and script as one raw string; the script expects payload to carry
     * manifest, summaries, analytics and transports. Entries are sorted newest first, and each
     * select option's value is an index into the sorted summaries. render(index) takes the first
     * transport whose anonymous_session_id equals the summary's. fmt and integer print a dash for
     * non-numeric values, and esc HTML-escapes values written through innerHTML. With no summaries
     * only the raw file list appears, and analytics entries are shown only in that raw dump.
     */
    private const val TEMPLATE = """<!doctype html>
<html lang="zh-CN">
<head>
  <meta charset="utf-8">
  <meta name="viewport" content="width=device-width,initial-scale=1">
  <title>六只脚记录诊断报告</title>
  <style>
    :root{color-scheme:light;--bg:#f5f7fa;--card:#fff;--text:#17202a;--muted:#667085;--line:#e4e7ec;--green:#1f9d62;--orange:#e87919;--red:#d92d20;--blue:#246bfd}
    *{box-sizing:border-box}body{margin:0;background:var(--bg);color:var(--text);font:14px/1.55 -apple-system,BlinkMacSystemFont,"Segoe UI","PingFang SC","Microsoft YaHei",sans-serif}
    header{background:linear-gradient(135deg,#163f32,#27a66a);color:#fff;padding:28px 20px}header h1{margin:0 0 6px;font-size:24px}header p{margin:0;opacity:.82}
    main{max-width:1120px;margin:0 auto;padding:18px}.toolbar,.card{background:var(--card);border:1px solid var(--line);border-radius:14px;box-shadow:0 4px 18px rgba(16,24,40,.04)}
    .toolbar{display:flex;gap:12px;align-items:center;padding:14px;margin-bottom:14px;flex-wrap:wrap}.toolbar label{font-weight:600}.toolbar select{min-width:280px;max-width:100%;padding:9px 12px;border:1px solid #cfd4dc;border-radius:9px;background:#fff}
    .grid{display:grid;grid-template-columns:repeat(4,minmax(0,1fr));gap:12px}.card{padding:16px}.card h2{font-size:16px;margin:0 0 12px}.metric .label{color:var(--muted);font-size:12px}.metric .value{font-size:23px;font-weight:750;margin-top:3px;word-break:break-word}.metric .sub{color:var(--muted);font-size:12px;margin-top:4px}
    .span2{grid-column:span 2}.span4{grid-column:1/-1}.badge{display:inline-block;padding:3px 9px;border-radius:999px;background:#eef2f6;color:#344054;font-weight:700}.pass{background:#dff6e9;color:#087443}.hold{background:#fff0d6;color:#9a4b08}.fail{background:#fee4e2;color:#b42318}
    table{width:100%;border-collapse:collapse}th,td{text-align:left;border-bottom:1px solid var(--line);padding:9px 8px;vertical-align:top}th{color:var(--muted);font-weight:600}.empty{padding:28px;text-align:center;color:var(--muted)}
    .bars{display:grid;gap:9px}.bar-row{display:grid;grid-template-columns:minmax(120px,1fr) 3fr 70px;gap:10px;align-items:center}.bar{height:9px;background:#edf0f3;border-radius:9px;overflow:hidden}.bar i{display:block;height:100%;background:var(--blue);border-radius:9px}.right{text-align:right;font-variant-numeric:tabular-nums}
    details{border-top:1px solid var(--line);padding-top:10px;margin-top:10px}summary{cursor:pointer;font-weight:600}pre{white-space:pre-wrap;word-break:break-word;background:#111827;color:#e5e7eb;border-radius:10px;padding:13px;max-height:420px;overflow:auto;font-size:12px}
    footer{color:var(--muted);text-align:center;padding:8px 0 24px}@media(max-width:760px){.grid{grid-template-columns:repeat(2,minmax(0,1fr))}.span4{grid-column:1/-1}.bar-row{grid-template-columns:1fr 2fr 54px}}@media(max-width:460px){.grid{grid-template-columns:1fr}.span2,.span4{grid-column:auto}.toolbar select{min-width:0;width:100%}}
  </style>
</head>
<body>
  <header><h1>六只脚记录诊断报告</h1><p id="headerMeta">本地脱敏报告 · 不依赖网络</p></header>
  <main>
    <section class="toolbar"><label for="session">记录会话</label><select id="session"></select><span id="decision"></span></section>
    <section id="content" class="grid"></section>
    <footer>报告仅包含聚合诊断数据，不包含原始坐标、Realm、账号、Token或普通日志。</footer>
  </main>
  <script>
    const payload=__REPORT_PAYLOAD__;
    const parse=e=>{try{return JSON.parse(e.json)}catch(_){return {__parse_error:true}}};
    const manifest=JSON.parse(payload.manifest);
    const summaries=payload.summaries.map(e=>({...e,data:parse(e)})).sort((a,b)=>b.modifiedAtEpochMs-a.modifiedAtEpochMs);
    const analytics=payload.analytics.map(e=>({...e,data:parse(e)})).sort((a,b)=>b.modifiedAtEpochMs-a.modifiedAtEpochMs);
    const transports=payload.transports.map(e=>({...e,data:parse(e)})).sort((a,b)=>b.modifiedAtEpochMs-a.modifiedAtEpochMs);
    const allEntries=[...summaries,...analytics,...transports];
    const fmt=(v,d=2)=>Number.isFinite(Number(v))?Number(v).toFixed(d):'—';
    const integer=v=>Number.isFinite(Number(v))?String(Math.round(Number(v))):'—';
    const esc=v=>String(v??'—').replace(/[&<>"']/g,c=>({'&':'&amp;','<':'&lt;','>':'&gt;','"':'&quot;',"'":'&#39;'}[c]));
    const json=v=>esc(JSON.stringify(v,null,2));
    document.getElementById('headerMeta').textContent=manifest.app_version_name+' ('+manifest.app_version_code+') · Android '+manifest.android_sdk+' · '+manifest.manufacturer+' '+manifest.model;
    const select=document.getElementById('session');
    if(!summaries.length){select.innerHTML='<option>没有实验汇总</option>';renderEmpty()}else{summaries.forEach((e,i)=>{const o=document.createElement('option');o.value=i;o.textContent=new Date(e.modifiedAtEpochMs).toLocaleString()+' · '+(e.data.selected_mode||'unknown')+' · '+(e.data.decision||'UNKNOWN');select.appendChild(o)});select.onchange=()=>render(Number(select.value));render(0)}
    function renderEmpty(){document.getElementById('decision').textContent='';document.getElementById('content').innerHTML='<div class="card span4 empty">诊断包中没有可展示的实验汇总，请查看导出JSON。</div>'+rawFiles()}
    function card(label,value,sub=''){return '<article class="card metric"><div class="label">'+esc(label)+'</div><div class="value">'+esc(value)+'</div><div class="sub">'+esc(sub)+'</div></article>'}
    function badge(value){const s=String(value||'UNKNOWN').toUpperCase();const c=s==='PASS'?'pass':s==='HOLD'?'hold':'fail';return '<span class="badge '+c+'">'+esc(s)+'</span>'}
    function rawFiles(){const files=allEntries.map(e=>'<details><summary>'+esc(e.fileName)+'</summary><pre>'+json(e.data)+'</pre></details>').join('');return '<article class="card span4"><h2>全部导出JSON（'+allEntries.length+'）</h2>'+(files||'<div class="empty">没有JSON文件</div>')+'</article>'}
    function render(index){
      const entry=summaries[index],s=entry.data;
      document.getElementById('decision').innerHTML=badge(s.decision)+' <span class="badge">'+esc(s.reason)+'</span>';
      const ratio=Number(s.distance_delta_ratio);
      const deltaSub=Number.isFinite(ratio)?(ratio*100).toFixed(2)+'%':'无比例';
      const reasons=s.location_quality_reason_counts||{};
      const max=Math.max(1,...Object.values(reasons).map(Number));
      const bars=Object.entries(reasons).sort((a,b)=>Number(b[1])-Number(a[1])).map(([k,v])=>'<div class="bar-row"><span>'+esc(k)+'</span><div class="bar"><i style="width:'+Math.max(2,Number(v)/max*100)+'%"></i></div><span class="right">'+integer(v)+'</span></div>').join('')||'<div class="empty">没有过滤原因统计</div>';
      const t=transports.find(x=>x.data.anonymous_session_id===s.anonymous_session_id);
      const transport=t?transportTable(t.data):'<div class="empty">没有匹配当前会话的传输诊断</div>';
      document.getElementById('content').innerHTML=[
        card('实验分组',(s.sampling_experiment_state||'—')+' / '+(s.sampling_cohort||'—'),s.sampling_policy_version||''),
        card('旧算法里程',fmt(s.legacy_distance_m)+' m','正式记录口径'),
        card('候选算法里程',fmt(s.candidate_distance_m)+' m','影子计算口径'),
        card('里程差异',fmt(s.distance_delta_m)+' m',deltaSub),
        card('旧算法爬升',fmt(s.legacy_elevation_gain_m)+' m','累计爬升'),
        card('候选算法爬升',fmt(s.candidate_elevation_gain_m)+' m',s.elevation_decision||''),
        card('定位输入',integer(s.input_event_count),'配对 '+integer(s.paired_snapshot_count)+' / 未配对 '+integer(s.unpaired_snapshot_count)),
        card('定位质量',integer(s.location_quality_agreement_count)+' 一致','候选 '+integer(s.location_quality_candidate_count)),
        '<article class="card span2"><h2>排除的异常连接</h2><table><tr><th>暂停</th><td>'+fmt(s.excluded_pause_gap_m)+' m</td></tr><tr><th>无信号</th><td>'+fmt(s.excluded_no_signal_gap_m)+' m</td></tr><tr><th>恢复</th><td>'+fmt(s.excluded_recovery_gap_m)+' m</td></tr><tr><th>正常分段</th><td>'+fmt(s.normal_segment_distance_m)+' m</td></tr></table></article>',
        '<article class="card span2"><h2>完整性与写入</h2><table><tr><th>引擎错误</th><td>'+integer(s.engine_error_count)+'</td></tr><tr><th>完整性违规</th><td>'+integer(s.integrity_violation_count)+'</td></tr><tr><th>检查点失败</th><td>'+integer(s.checkpoint_persistence_failure_count)+'</td></tr><tr><th>写入延迟 P90</th><td>'+integer(s.persistence_lag_p90_ms)+' ms</td></tr></table></article>',
        '<article class="card span4"><h2>过滤原因</h2><div class="bars">'+bars+'</div></article>',
        '<article class="card span4"><h2>命令、渲染与传输</h2>'+transport+'</article>',
        rawFiles()
      ].join('');
    }
    function transportTable(t){const rows=[['命令提交',t.command_submitted_count],['命令ACK',t.command_ack_count],['命令超时',t.command_timeout_count],['命令重试',t.command_retry_count],['重复命令',t.command_duplicate_count],['服务重连',t.service_reconnect_count],['错误会话丢弃',t.wrong_session_drop_count],['过期快照丢弃',t.stale_snapshot_drop_count],['渲染批次',t.render_committed_batch_count],['渲染异步失败',t.render_history_async_failure_count]];return '<table><tbody>'+rows.map(([k,v])=>'<tr><th>'+esc(k)+'</th><td>'+integer(v)+'</td></tr>').join('')+'</tbody></table>'}
  </script>
</body>
</html>"""
}
