// Runs in phase 'initialize' (gmavenplus execute; it resolves test-scope dependencies first).
// 1. Every resolved artifact of type aar is unpacked once to target/aars/<g>/<a>-<v>/; the
//    artifact's file is swapped for its classes.jar and it is marked as class-path material,
//    so maven-compiler, kotlin-maven-plugin and surefire all see it (compile vs test scope kept).
// 2. aapt (Debian package 'aapt') links src/main/res with the resources of every AAR against the
//    framework resources: R.java for the app package and for every library package that has
//    resources (--extra-packages), and target/aapt/resources.ap_ for Robolectric.
// 3. target/test-classes/com/android/tools/test_config.properties tells Robolectric where the
//    manifest and the resource apk are.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def props = project.properties

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.language = 'java'
handler.extension = 'aar'

// ---- the sources in the build ----
def srcOut = new File(target, 'sources')
def excluded = new File(base, 'build/excluded-sources.txt').readLines()
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }
        .collect { new File(base, it).canonicalPath }
srcOut.deleteDir(); srcOut.mkdirs()
// Kotlin compiles every source each time: old classes (of files since left out, moved or
// deleted) would linger in target/classes, so it starts empty
new File(target, 'classes').deleteDir()
int linked = 0
['src/main/java', 'stubs'].each { root ->
    def rootDir = new File(base, root)
    if (!rootDir.isDirectory()) return
    rootDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!(f.name.endsWith('.kt') || f.name.endsWith('.java'))) return
        def cp = f.canonicalPath
        if (excluded.any { cp == it || cp.startsWith(it + File.separator) }) return
        if (cp.startsWith(new File(base, 'stubs/server').canonicalPath + File.separator)) return   // test sources
        def link = new File(srcOut, rootDir.toPath().relativize(f.toPath()).toString())
        link.parentFile.mkdirs()
        java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath())
        linked++
    }
}
log.info("android.groovy: ${linked} source files in the build, ${excluded.size()} excluded paths")

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

def libs = []   // [dir, package]
int count = 0
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        // aapt (v1) does not know the <id name="x"/> shorthand that aapt2-era libraries use
        def resDir = new File(dir, 'res')
        // Debian's framework-res.apk is API 29: resources for newer APIs (folders -v30 and up)
        // name framework resources it lacks and are left out; so is the API 31 attribute lStar
        if (resDir.isDirectory()) resDir.eachDir { rd ->
            def api = (rd.name =~ /-v(\d+)$/)
            if (api.find() && api.group(1).toInteger() > 29) rd.deleteDir()
        }
        if (resDir.isDirectory()) resDir.eachDirRecurse { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                def t = f.text
                def t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/\s*<item name="android:lStar">[^<]*<\/item>/, '')
                        .replaceAll(/\s+android:lStar="[^"]*"/, '')
                        .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                if (t2 != t) f.text = t2
            }
        }
        stamp.text = a.file.path
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {             // an AAR without code: an empty jar keeps tools happy
        new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = handler
    count++
    def libsDir = new File(dir, 'libs')
    if (libsDir.isDirectory()) libsDir.listFiles().findAll { it.name.endsWith('.jar') }.each { j ->
        def extraJar = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name - '.jar',
                a.version, a.scope, 'jar', null, handler)
        extraJar.file = j
        extraJars << extraJar
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def rtxt = new File(dir, 'R.txt')
    def res = new File(dir, 'res')
    libs << [dir: dir, pkg: pkg, hasR: rtxt.exists() && rtxt.length() > 0, res: res.isDirectory() && res.list().length > 0 ? res : null, scope: a.scope]
}
project.artifacts.addAll(extraJars)   // jars bundled in AARs' libs/ folders
log.info("android.groovy: ${count} AARs unpacked and put on the class path")

// ---- aapt: R.java + resources.ap_ ----
def genDir = new File(target, 'generated-sources/aapt')
def apDir = new File(target, 'aapt')
genDir.mkdirs(); apDir.mkdirs()
def appPkg = props['app.package']
def extra = libs.findAll { it.hasR && it.pkg && it.pkg != appPkg }*.pkg.unique()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', props['aapt.framework'],
           '-J', genDir.path,
           '-F', new File(apDir, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
// the app's assets (licences list) go into the same apk
def assetsDir = new File(base, 'src/main/assets')
if (assetsDir.isDirectory()) cmd += ['-A', assetsDir.path]
// main code must not see test-only libraries' resources, but Robolectric's run does: keep them all,
// app resources first (the first -S wins on conflicts)
libs.findAll { it.res }.each { cmd += ['-S', it.res.path] }
if (extra) cmd += ['--extra-packages', extra.join(':')]
def argFile = new File(apDir, 'aapt-command.txt')
argFile.text = cmd.join('\n')
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
int rc = proc.waitFor()
new File(apDir, 'aapt-output.txt').text = output
if (rc != 0) {
    throw new RuntimeException("aapt failed (${rc}); command in ${argFile}:\n" + output.readLines().take(40).join('\n'))
}
log.info("android.groovy: aapt linked ${libs.count { it.res }} library res dirs, R for ${appPkg} + ${extra.size()} library packages")
project.addCompileSourceRoot(genDir.path)

// ---- Robolectric: where the manifest and resources are ----
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${new File(apDir, 'resources.ap_').path}
android_custom_package=${appPkg}
"""
