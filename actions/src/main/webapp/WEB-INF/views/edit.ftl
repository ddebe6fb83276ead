<#ftl output_format="HTML">
<#-- the save action's error page has no esxHost or ad, so they come from the request then -->
<#assign esx = esxHost!((Parameters.esxHost!"") == "true")>
<#assign isAd = ad!((Parameters.ad!"") == "true")>
<html><head><title>Host</title></head><body>
<h1>Host ${rowIndex}</h1>
<#list actionErrors as e><p style="color:red">${e}</p></#list>
<form method="post" action="SaveConfiguration.action">
<input type="hidden" name="rowIndex" value="${rowIndex}">
<input type="hidden" name="fieldChanged" value="">
<input type="hidden" name="esxHost" value="${esx?c}">
<input type="hidden" name="ad" value="${isAd?c}">
<input type="hidden" name="urlField" value="${urlField!}">
<p>URL: ${urlField!}</p>
<p>Host <input name="hostField" value="${hostField!}">
Port <input name="portField" value="${portField!}">
Path <input name="pathField" value="${pathField!}">
<label><input type="checkbox" name="secureChannelField" value="true"<#if secureChannelField> checked</#if> onchange="f=this.form;f.fieldChanged.value='secureChannelField';f.action='Configure.action';f.submit()"> Secure channel</label></p>
<p>User <input name="usernameField" value="${usernameField!}">
Password <input type="password" name="passwordField" value="${passwordField!}"></p>
<p><select name="selectedAvailableType"><#list availableTypes as t><option<#if t == selectedAvailableType!""> selected</#if>>${t}</option></#list></select></p>
<#if esx>
<input type="hidden" name="sessionMode" value="2">
<#else>
<p>Session mode <select name="sessionMode" onchange="f=this.form;f.fieldChanged.value='sessionMode';f.action='Configure.action';f.submit()"><#list userSession?keys as k><option value="${k?c}"<#if k == sessionMode> selected</#if>>${userSession(k)}</option></#list></select></p>
</#if>
<#if sessionMode == 2>
<p>Shared user <input name="sharedUsernameField" value="${sharedUsernameField!}">
Shared password <input type="password" name="sharedPasswordField" value="${sharedPasswordField!}"></p>
<input type="hidden" name="domain" value="${domain!}">
<#elseif isAd>
<p>Domain <input name="domain" value="${domain!}"></p>
<#else>
<input type="hidden" name="domain" value="${domain!}">
</#if>
<p><button type="submit" name="submitButton" value="Save">Save</button>
<button type="submit" name="cancel" value="true">Cancel</button></p>
</form>
</body></html>
