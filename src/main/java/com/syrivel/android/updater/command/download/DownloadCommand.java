package com.syrivel.android.updater.command.download;

import android.net.Uri;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationBuilder;
import com.syrivel.webservice.core.response.ResponseWriter;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;
import com.syrivel.webservice.core.response.file.FileDownloadResponseFactory;

import okhttp3.Response;

/**
 * Downloads a part of the content and stages it, to be applied by an update command.
 */
public interface DownloadCommand {

    void execute() throws Exception;

    /**
     * Hands the web service's answer at that path, with one query parameter, to the writer; a 204
     * answer, nothing new, writes nothing, and an error status throws.
     */
    static void download(String path, String parameter, String value, ResponseWriter writer) throws Exception {
        WebServiceConfiguration configuration = new WebServiceConfigurationBuilder().build();
        // The path is appended to the base url as is, so the base must end with "/".
        // appendQueryParameter encodes the value.
        String url = Uri.parse(configuration.getBaseUrl() + path).buildUpon()
                .appendQueryParameter(parameter, value).build().toString();
        // Closing the response closes its body too, on 204, on an error and on a throw.
        try (Response response = HttpUtil.getResponse(url, configuration.getTimeOut())) {
            // A 204 has no body, so the writer is never called.
            if (response.code() != 204) {
                new WebServiceResponseResolver(new FileDownloadResponseFactory(writer))
                        .build(response.code(), url).writeContent(response.body().byteStream());
            }
        }
    }
}
