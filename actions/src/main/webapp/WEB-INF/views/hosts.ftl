<#ftl output_format="HTML">
<html><head><title>Hosts</title></head><body>
<h1>Hosts</h1>
<#list actionErrors as e><p style="color:red">${e}</p></#list>
<table border="1">
<tr><th>#</th><th>Type</th><th>URL</th><th>User</th><th>Enabled</th><th></th></tr>
<#list Session.VIHOSTS as host>
<#assign m = (host.url!"")?matches(r"(https?)://([^/:]*)(?::(\d+))?(.*)")>
<tr><td>${host?index}</td><td>${host.class.simpleName}</td><td>${host.url!}</td><td>${host.administratorUsername!}</td><td>${host.enabled?c}</td>
<td><a href="Configure.action?rowIndex=${host?index}">edit</a>
<a href="DeleteHost.action?rowIndex=${host?index}">delete</a>
<#if m><a href="ConnectionTest.action?hostField=${m?groups[2]?url('UTF-8')}&amp;portField=${m?groups[3]}&amp;pathField=${m?groups[4]?url('UTF-8')}&amp;secureChannelField=${(m?groups[1] == "https")?c}">test</a></#if></td></tr>
</#list>
</table>
<p><a href="AddVCHost.action">Add vCenter host</a> <a href="AddESXHost.action">Add ESX host</a></p>
</body></html>
