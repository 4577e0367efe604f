/*
 * Keeps device asset files in step with a web service by comparing indexes that map file names to
 * hashes. The local index is read from the asset index root path, and the remote one is downloaded
 * for the user's current locale. filterFilesToCopy picks the remote entries to fetch, and
 * downloadNewFile streams each one into a StorageWriter. updateLocalIndex writes the index it is
 * handed, not filesToCopy, which only decides whether a write happens. One configuration and one
 * file URL builder are built in the constructor and shared by every call.
 */
package com.syrivel.android.updater;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.asset.AssetFileNamePattern;
import com.syrivel.android.updater.asset.CurrentApkUpdatableAssetsIndex;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.index.HashedIndex;
import com.syrivel.repository.index.reader.IndexFileStream;
import com.syrivel.repository.index.reader.IndexStreamReader;
import com.syrivel.repository.index.writer.IndexWriterFactory;
import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationBuilder;
import com.syrivel.webservice.core.request.activtouch.url.FileDownloadRequestUrlBuilder;
import com.syrivel.webservice.core.request.activtouch.url.IndexDownloadRequestUrlBuilder;
import com.syrivel.webservice.core.response.ResponseWriter;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;
import com.syrivel.webservice.core.response.activtouch.index.FileIndexDownloadResponseFactory;
import com.syrivel.webservice.core.response.file.FileDownloadResponseFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AssetsHashedIndexUpdater {

    private WebServiceConfiguration webServiceConfiguration;
    private FileDownloadRequestUrlBuilder fileDownloadRequestUrlBuilder;

    /**
     * Builds the web service configuration once; both the file URL builder here and each index URL
     * builder take their server settings and timeout from it.
     */
    public AssetsHashedIndexUpdater() throws IOException {
        this.webServiceConfiguration = new WebServiceConfigurationBuilder().build();
        this.fileDownloadRequestUrlBuilder = new FileDownloadRequestUrlBuilder(this.webServiceConfiguration);
    }

    @NonNull
    public HashedIndex getCurrentLocalIndex(Context context) {
        HashedIndex currentLocalIndex = new HashedIndex();
        // Uses the same ':' argument as writeHashedIndex, so both sides share one line format.
        IndexStreamReader assetsIndexReader = new IndexStreamReader(":",
                new IndexFileStream(FileUtils.getLocalAssetIndexRootPath(context)));

        assetsIndexReader.read(currentLocalIndex);
        return currentLocalIndex;
    }

    @NonNull
    protected HashedIndex getApkIndex(Context context) {
        HashedIndex currentApkIndex = new HashedIndex();
        // Same reading as getCurrentLocalIndex, but the lines come from the index packaged with
        // the installed APK.
        IndexStreamReader assetsIndexReader = new IndexStreamReader(":",
                new CurrentApkUpdatableAssetsIndex(context));
        assetsIndexReader.read(currentApkIndex);
        return currentApkIndex;
    }

    @NonNull
    public HashedIndex getRemoteIndex(Context context) throws IOException {
        final HashedIndex newFilesHashedIndex = new HashedIndex();

        String indexDownloadUrlString = new IndexDownloadRequestUrlBuilder(this.webServiceConfiguration)
                .locale(LocaleService.getUserCurrentLocaleAsString(context)).buildUrl();

        // Try-with-resources closes the response even if parsing throws. OkHttp reports -1 for an
        // unknown body length, so only an explicit length of zero skips parsing and returns an
        // empty index.
        try (Response response = HttpUtil.getResponse(indexDownloadUrlString, this.webServiceConfiguration.getTimeOut())) {
            if (response.body().contentLength() != 0) {
                // Each file name and hash pair parsed from the body is collected into the index
                // that this method returns.
                FileIndexDownloadService.FileIndexWriter newFileIndexWriter = new FileIndexDownloadService.FileIndexWriter() {
                    @Override
                    public void write(String fileName, String hash) {
                        newFilesHashedIndex.put(fileName, hash);
                    }
                };
                WebServiceResponseResolver webServiceResponseResolver =
                        new WebServiceResponseResolver(new FileIndexDownloadResponseFactory(newFileIndexWriter));
                // The status code and URL go to the resolver, which builds the object that
                // consumes the body stream.
                webServiceResponseResolver.build(response.code(),
                        indexDownloadUrlString).writeContent(response.body().byteStream());
            }
        }
        return newFilesHashedIndex;
    }


    public void updateLocalIndex(Context context, HashedIndex currentLocalIndex, HashMap<String, String> filesToCopy) {
        // An empty selection skips the write, so index.txt is left untouched when nothing is new.
        if (filesToCopy.size() > 0) {
            writeHashedIndex(context, currentLocalIndex);
        }
    }


    private void writeHashedIndex(Context context, HashedIndex hashedIndex) {
        IndexWriterFactory indexWriterFactory = new IndexWriterFactory(":");
        // The index is written to index.txt under the root file path.
        indexWriterFactory.newFileIndexWriter(FileUtils.getRootFilePath(context, "index.txt")).write(hashedIndex);

    }


    /**
     * Returns the remote entries matching the custom asset file name patterns
     * whose hash is not present in the local index.
     */
    @NonNull
    public HashMap<String, String> filterFilesToCopy(Context context, HashedIndex currentLocalIndex, HashedIndex newRemoteIndex) {

        HashMap<String, String> filesToCopy = new HashMap<>();
        String[] customAssetFileNamePatterns = AssetFileNamePattern.customAssetFileNamePatterns(context);
        // Matching is by hash alone, against every local value regardless of file name. Example:
        // local {a.png: h1} and remote {b.png: h1, c.png: h2}, both matching the patterns, yield
        // only c.png.
        Collection<String> currentLocalFilesChecksum = currentLocalIndex.getHashByFileName().values();
        for (Map.Entry<String, String> newIndexLine : newRemoteIndex.getHashByFileName().entrySet()) {

            // Entries whose name matches none of the custom patterns are never selected, even if
            // their hash is new.
            if ((FileUtil.fileNameMatch(newIndexLine.getKey(), customAssetFileNamePatterns) && !currentLocalFilesChecksum.contains(newIndexLine.getValue()))) {
                filesToCopy.put(newIndexLine.getKey(), newIndexLine.getValue());
            }
        }
        return filesToCopy;
    }

    public void downloadNewFile(Context context, final StorageWriter writer, final Map.Entry<String, String> entryToDownload) throws IOException {
        // Reuses the shared builder and sets file, checksum, locale and compression again on each
        // call, so the URL reflects only this entry.
        String fileDownloadUrl = this.fileDownloadRequestUrlBuilder
                .file(entryToDownload.getKey())
                .checksum("0")
                .locale(LocaleService.getUserCurrentLocaleAsString(context))
                .uncompressed(false)
                .buildUrl();

        try (Response response = HttpUtil.getResponse(fileDownloadUrl, this.webServiceConfiguration.getTimeOut())) {
            // As in getRemoteIndex, only a declared zero-length body is skipped, and then nothing
            // reaches the writer.
            if (response.body().contentLength() != 0) {
                WebServiceResponseResolver responseResolver = new WebServiceResponseResolver(new FileDownloadResponseFactory(new ResponseWriter() {
                    @Override
                    public void write(InputStream inputStream) throws IOException {
                        // The stream is stored under the remote index key, the same name that was
                        // requested.
                        writer.write(entryToDownload.getKey(), inputStream);
                    }
                }));
                responseResolver.build(response.code(), fileDownloadUrl).writeContent(response.body().byteStream());
            }
        }
    }

}
