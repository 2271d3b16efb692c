// Build step for the Android parts, run by gmavenplus in the initialize phase:
// each resolved AAR is unpacked and its classes.jar put on the class path in its place, then
// Debian's aapt makes R (for the app's package, each own package that uses R, and each library
// with resources) and the resource APK that Robolectric reads through test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def libraryRes = []
def packages = [] as LinkedHashSet

def packageOf = { File manifest -> (manifest.getText('UTF-8') =~ /package="([^"]+)"/)[0][1] }

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// aapt1 reads no aapt2-only forms: ids declared as <id/>, and format= on android: attrs in styleables
def fixForAapt1 = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        def text = f.getText('UTF-8')
        def fixed = text.replaceAll(/<id\s+name=/, '<item type="id" name=')
                .replaceAll(/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/, '$1')
                .replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/, '<attr $1')
        if (fixed != text) f.write(fixed, 'UTF-8')
    }
}

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.exists()) fixForAapt1(res)
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.extension = 'jar'
    handler.language = 'java'
    a.artifactHandler = handler
    a.file = new File(dir, 'classes.jar')
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) libraryRes << res
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        packages << packageOf(new File(dir, 'AndroidManifest.xml'))
    }
}

// The app's own packages whose code names R without importing one
['src/main/java', 'stubs'].each { root ->
    def rootDir = new File(base, root)
    if (!rootDir.exists()) return
    rootDir.eachFileRecurse { f ->
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def text = f.getText('UTF-8')
        def imported = (text =~ /(?m)^import\s+([\w.]+)\.R;?\s*$/)
        imported.each { packages << it[1] }
        if (!imported.find(0) && text =~ /(?<![\w.])R\.(string|id|layout|mipmap|raw|integer|drawable|color|style)\./) {
            def pkg = (text =~ /(?m)^package\s+([\w.]+)/)
            if (pkg.find()) packages << pkg.group(1)
        }
    }
}

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appPackage = packageOf(manifest)
packages.remove(appPackage)
def gen = new File(target, 'generated-sources/r')
def fresh = java.nio.file.Files.createTempDirectory(target.toPath(), 'r-').toFile()
def apk = new File(target, 'resources.apk')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['framework.res'],
           '-J', fresh.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
libraryRes.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
// Only changed R files are rewritten, so a build running beside this one reads whole files
fresh.eachFileRecurse { f ->
    if (f.isDirectory()) return
    def out = new File(gen, fresh.toPath().relativize(f.toPath()).toString())
    if (!out.exists() || out.bytes != f.bytes) {
        out.parentFile.mkdirs()
        out.bytes = f.bytes
    }
}
fresh.deleteDir()

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
