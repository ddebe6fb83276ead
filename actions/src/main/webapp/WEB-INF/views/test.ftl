<#ftl output_format="HTML">
<html><head><title>Connection test</title></head><body>
<h1>Connection test</h1>
<p>${secureChannelField?then("https", "http")}://${hostField!}<#if (portField!"") != "">:${portField}</#if>${pathField!}</p>
<#if testResult??><p><b>${testResult}</b></p></#if>
<form method="post" action="ConnectionTest.action">
<input type="hidden" name="hostField" value="${hostField!}">
<input type="hidden" name="portField" value="${portField!}">
<input type="hidden" name="pathField" value="${pathField!}">
<input type="hidden" name="secureChannelField" value="${secureChannelField?c}">
<p>User <input name="testUsername" value="${testUsername!}">
Password <input type="password" name="testPassword">
Domain <input name="domain" value="${domain!}"></p>
<p><button type="submit" name="submitButton" value="Test">Test</button>
<button type="submit" name="submitButton" value="Cancel">Cancel</button></p>
</form>
</body></html>
